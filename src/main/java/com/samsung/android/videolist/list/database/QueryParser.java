package com.samsung.android.videolist.list.database;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.videolist.common.log.LogS;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class QueryParser {

    /**
     * Results accumulate across calls on one instance, so a second call also returns the earlier
     * matches.
     */
    private List<String> resultList = null;

    public QueryParser() {
        resultList = new ArrayList<>();
    }

    /**
     * @param query : [fff] aa ee [rr] tt ii [pp]
     * @return the bracketed parts without brackets, or the lines of the query for other parser versions
     */
    public String[] regexParser(String query) {
        // Matches "[" followed by non-"[" characters up to "]". For example, "[fff] aa [rr]" gives
        // "fff" and "rr", and unbracketed text is dropped.
        Pattern p = Pattern.compile("\\[([^\\[]+)\\]");
        Matcher m = p.matcher(query);

        if (isSFinderQueryParserSupported()) {
            while (m.find()) {
                // strip the surrounding brackets, ex) [fff] -> fff
                String str = m.group().replaceAll("^\\[|\\]$", "");
                resultList.add(str);
            }

            return resultList.toArray(new String[resultList.size()]);
        } else {
            String[] temp = query.split("\n");
            StringBuilder sb = new StringBuilder();
            sb.append(">> ");
            for (String s : temp) {
                sb.append(s);
                sb.append(" ");
            }

            LogS.i("SearchQuery", "regexParser [ver2] : " + sb.toString() + "<<");

            return temp;
        }
    }

    private boolean isSFinderQueryParserSupported() {
        // Version 1, which is also the default when the feature is absent, selects bracket
        // parsing. Any other version splits on newlines.
        return SemFloatingFeature.getInstance().getInt("SEC_FLOATING_FEATURE_SFINDER_CONFIG_QUERY_PARSER_VERSION", 1) == 1;
    }
}
