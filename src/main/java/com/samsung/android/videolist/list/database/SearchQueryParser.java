/*
 * Breaks a search query string into tokens, using a format chosen by a floating-feature setting.
 * Version 1, which is also the default when the setting is absent, extracts the text of each
 * bracketed segment. Any other version splits the query on newlines.
 */
package com.samsung.android.videolist.list.database;

import com.samsung.android.feature.SemFloatingFeature;

import log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SearchQueryParser {

    /**
     * Tokens accumulate across calls, so reusing one instance returns earlier results too.
     */
    private List<String> tokens = null;
    public SearchQueryParser() {
        tokens = new ArrayList<String>();
    }

    private boolean isLegacyParser(){
        return SemFloatingFeature.getInstance().getInt("SEC_FLOATING_FEATURE_SFINDER_CONFIG_QUERY_PARSER_VERSION", 1) == 1;
    }

    public String[] parseQuery(String searchQuery) {

        // Matches "[", one or more non-"[" characters, then "]": "[a][&][b]" yields a, &, b.
        Pattern regex = Pattern.compile("\\[([^\\[]+)\\]");
        Matcher regexMatcher = regex.matcher(searchQuery);

        if (isLegacyParser()) {
            while (regexMatcher.find()) {
                String value = regexMatcher.group().replaceAll("^\\[|\\]$", "");
                tokens.add(value);
            }
            return tokens.toArray(new String[tokens.size()]);
        } else {
            // split drops trailing empty strings, so a trailing newline adds no token.
            String queryString[] = searchQuery.split("\n");
            StringBuilder sb = new StringBuilder(">> ");
            for (String query : queryString) {
                sb.append(query).append(" ");
            }
            Logger.debug("SearchQuery", "regexParser [ver2] : " + sb.toString() + "<<");
            return queryString;
        }
    }
}
