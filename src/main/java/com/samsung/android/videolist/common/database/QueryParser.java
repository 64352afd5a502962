/*
 * Splits a search query into terms. When the query parser version feature is 1, or unset, each
 * bracketed segment becomes one term; otherwise the text is split on newlines.
 */
package com.samsung.android.videolist.common.database;

import android.util.Log;

import com.samsung.android.videolist.common.factory.FeatureFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryParser {

    /**
     * Kept across calls, so a second regexParser call on the same instance also returns the
     * earlier terms.
     */
    List<String> resultList = null;

    public QueryParser() {
        resultList = new ArrayList<String>();
    }

    public String[] regexParser(String str) {
        String result[] = null;
        // E.g. "[a][&][b]" yields a, & and b; text outside brackets is ignored.
        Pattern p = Pattern.compile("\\[([^\\[]+)\\]");
        Matcher matcher = p.matcher(str);

        if (isSFinderQueryParserSupported()) {
            while (matcher.find()) {
                String tmpString = matcher.group();
                Log.d("SearchQuery", "regexParser b : " + tmpString);
                tmpString = tmpString.replaceAll("^\\[|\\]$", "");
                resultList.add(tmpString);
                Log.d("SearchQuery", "regexParser : " + tmpString);
            }

            result = resultList.toArray(new String[resultList.size()]);
        } else {
            // E.g. "a\nb" yields a and b; brackets are kept as part of the terms.
            result = str.split("\n");
        }

        return result;
    }

    private boolean isSFinderQueryParserSupported() {
        return FeatureFactory.getFeature().floatingFeatureGetInt(
                "SEC_FLOATING_FEATURE_SFINDER_CONFIG_QUERY_PARSER_VERSION", 1) == 1;
    }
}
