/*
 * Builds and runs a video search over VideoContents.CONTENT_URI by name keywords, modification
 * date range, address and row limit. queryFind assembles one where string and one sort string and
 * passes them with a fixed projection to queryCursor. Address text is written into a SQL literal
 * after its quotes are escaped, and keywords pass through escapeLike. Operators and limits are
 * checked against allowed forms and rejected with IllegalArgumentException. Every MediaDbBase
 * getter overridden here returns null.
 */
package app.media;

import android.database.Cursor;
import android.net.Uri;

import log.Logger;

public class SearchDb extends MediaDbBase {
    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile SearchDb sAllVideoDb = null;

    private SearchDb() {
    }

    private static String[] getFindProjection() {
        return new String[]{"_id", "_display_name", "duration", "date_modified", "_data", "mime_type", "resumePos"};
    }

    public static SearchDb getInstance() {
        if (sAllVideoDb == null) {
            synchronized (SearchDb.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sAllVideoDb == null) {
                    sAllVideoDb = new SearchDb();
                }
            }
        }
        return sAllVideoDb;
    }

    private String escapeQuotes(String value) {
        String escaped = value;
        // Doubling each single quote keeps the value inside a SQL string literal, so O'Neil
        // becomes O''Neil.
        if (value.contains("'")) {
            escaped = value.replace("'", "''");
        }

        return String.valueOf(escaped);
    }

    private String checkedOperator(String operator) {
        String trimmed = operator.trim();
        // Each whitespace-separated word must be AND, OR or NOT in any case, so " and not "
        // returns "and not"; a whitespace-only entry trims to an empty word and throws.
        for (String word : trimmed.split("\\s+")) {
            if (!word.equalsIgnoreCase("AND") && !word.equalsIgnoreCase("OR") && !word.equalsIgnoreCase("NOT")) {
                throw new IllegalArgumentException("Invalid search operator: " + operator);
            }
        }
        return trimmed;
    }

    private String checkedLimit(String limit) {
        // Accepts one number or two comma-separated numbers with optional spaces, so " 20 , 40 "
        // returns "20 , 40"; anything else throws.
        if (!limit.matches("\\s*\\d+\\s*(,\\s*\\d+\\s*)?")) {
            throw new IllegalArgumentException("Invalid limit: " + limit);
        }
        return limit.trim();
    }

    @Override
    public String getDisplayNameColumn() {
        return null;
    }

    public Cursor searchByKeyword(String keyword) {
        // One keyword with no date range, address or limit.
        return this.queryFind(new String[]{keyword}, (String) null, (String) null, (String) null, (String) null);
    }

    // Even entries of terms are name keywords, odd entries are the operators joining them.
    public Cursor queryFind(String[] terms, String dateFrom, String dateTo, String address, String limit) {
        // Every search excludes rows with a blank path and rows under the cache path.
        StringBuilder where = new StringBuilder("length(trim(_data)) > 0 AND _data not like '");
        where.append("/storage/sdcard0/cloudagent/cache");
        where.append("%'");
        StringBuilder sortOrder = new StringBuilder("_display_name COLLATE UNICODE_NATURAL ASC");
        StringBuilder termClause = new StringBuilder();
        if (terms != null) {
            // An operator is written only between two written keywords, so skipped entries leave
            // no dangling operator; keywords with no operator between them are joined with AND.
            String operator = "AND";
            // With terms {"cat", "OR", "dog"} the clause holds the two name matches joined by OR;
            // with {"cat", "", "dog"} the empty operator is skipped and they are joined by AND.
            for (int i = 0; i < terms.length; ++i) {
                if (terms[i] != null && !terms[i].isEmpty()) {
                    if (i % 2 == 1) {
                        operator = checkedOperator(terms[i]);
                    } else {
                        if (termClause.length() > 0) {
                            termClause.append(' ');
                            termClause.append(operator);
                            termClause.append(' ');
                        }
                        termClause.append("_display_name");
                        termClause.append(" like '%");
                        termClause.append(escapeLike(terms[i]));
                        termClause.append("%' escape '!'");
                        // The operator is reset so that it applies only to the keyword right after
                        // it.
                        operator = "AND";
                    }
                }
            }
        }

        // Both bounds are needed or no date condition is added, and both are parsed as longs, so
        // non-numeric input throws NumberFormatException to the caller.
        if (dateFrom != null && dateTo != null) {
            long from = Long.valueOf(dateFrom);
            long to = Long.valueOf(dateTo);
            where.append(" AND ( ");
            where.append("date_modified");
            where.append(" >= '");
            where.append(from);
            where.append("' AND ");
            where.append("date_modified");
            where.append(" <= '");
            where.append(to);
            where.append("' )");
        }

        // With keywords the address match is an alternative to the keywords only; every other
        // condition still applies.
        if (address != null) {
            String addressClause = " ( addr like '%" + this.escapeQuotes(address) + "%')";
            if (termClause.length() == 0) {
                where.append(" AND ").append(addressClause);
            } else {
                // Keyword clause K with address A becomes "(K) OR ( addr like '%A%')", which is
                // then wrapped as " AND (...)" below.
                termClause.insert(0, '(').append(") OR ").append(addressClause);
            }
        }

        if (termClause.length() > 0) {
            where.append(" AND (").append(termClause).append(')');
        }

        if (limit != null) {
            // The limit is carried inside the sort order string passed to queryCursor, for example
            // "_display_name COLLATE UNICODE_NATURAL ASC LIMIT 20".
            sortOrder.append(" LIMIT ");
            sortOrder.append(checkedLimit(limit));
        }

        StringBuilder message = new StringBuilder();
        message.append("getFindoRegexCursor query string : ");
        message.append(where.toString());
        Logger.d("SFindDB", message.toString());
        return this.queryCursor(VideoContents.CONTENT_URI, SearchDb.getFindProjection(), where.toString(), sortOrder.toString());
    }

    @Override
    public Uri getContentUri() {
        return null;
    }

    @Override
    public String[] getProjection() {
        return null;
    }

    @Override
    public String[] getFolderProjection() {
        return null;
    }

    @Override
    public String getSortOrder() {
        return null;
    }
}
