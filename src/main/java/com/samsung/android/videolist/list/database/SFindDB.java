package com.samsung.android.videolist.list.database;

import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.videolist.common.log.LogS;

import java.util.Locale;

public class SFindDB extends CommonDB {
	private static final String TAG = SFindDB.class.getSimpleName();
	private volatile static SFindDB sLocalDB = null;

	private SFindDB() {
		//exists only to defeat instantiation.
	}

	/**
	 * Double-checked locking; sLocalDB is volatile so other threads never see a partly constructed
	 * instance.
	 */
	public static SFindDB getInstance() {
		if (sLocalDB == null) {
			synchronized(SFindDB.class) {
				if(sLocalDB == null) {
					sLocalDB = new SFindDB();
				}
			}
		}
		return sLocalDB;
	}

	/**
	 * This class is queried only through getFinDoRegexCursor; the base-class getters return null.
	 */
	@Override
	public Uri getContentUri() {
		return null;
	}


	@Override
	public String getSortOrderString() {
		return null;
	}

	@Override
	public String[] getVideoColumns() {
		return null;
	}

	private static String[]getFindoRegexVideoColumns() {
		return new String[]{
			"_id",
			"_display_name",
			"duration",
			"date_modified",
			"_data",
			"mime_type",
			"resumePos",
        };
	}

	@Override
	public String[] getFolderColumns() {
		return null;
	}

	public Cursor getFinDoRegexCursor(String queryStr){
		String[] query = new String[1];
		query[0] = queryStr;
		return getFinDoRegexCursor(query, null, null, null, null);
	}

	/**
	 * query alternates term, operator, term. Date bounds apply only when both are given; address
	 * and resultLimitCount are optional.
	 */
	public Cursor getFinDoRegexCursor(String[] query, String sDate, String eDate, String address, String resultLimitCount) {
		String selection;
		StringBuilder nameQuery = (new StringBuilder())
									.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
		StringBuilder orderString = (new StringBuilder())
											.append("_display_name COLLATE UNICODE_NATURAL ASC");

		StringBuilder termQuery = new StringBuilder();
		if (query != null) {
			String pendingOperator = "AND";
			for (int i = 0; i < query.length; i++) {
				// odd entries are operators, even entries are name terms
				if (query[i] != null && !query[i].isEmpty()) {
					// For example, {"cat","or","dog"} gives "... like '%cat%' OR ... like
					// '%dog%'". Null or empty entries are skipped, and an operator is written
					// only between two written terms.
					if (i % 2 == 1) {
						String operator = getOperator(query[i]);
						if (operator != null) {
							pendingOperator = operator;
						}
					} else {
						if (termQuery.length() > 0) {
							termQuery.append(' ').append(pendingOperator).append(' ');
						}
						// This is the name without its last extension. "a.b.mp4" becomes "a.b",
						// and a name with no dot is left unchanged because SQLite's replace with
						// an empty pattern returns the input.
						termQuery.append("replace(_display_name, \".\" || replace(_display_name, rtrim(_display_name, replace(_display_name, \".\", \"\")), \"\"), \"\")");
						termQuery.append(" like '%").append(getQuerySafeString(query[i]));
						termQuery.append("%'");
						pendingOperator = "AND";
					}
				}
			}
		}

		// the second query for date range
		if (sDate != null && eDate != null) {
			// Non-numeric dates throw NumberFormatException here, which is not caught, unlike the
			// limit below.
			long startDate = Long.valueOf(sDate);
			long endDate = Long.valueOf(eDate);

			nameQuery.append(" AND ( ")
			.append("date_modified")
			.append(" >= '").append(startDate).append("'")
			.append(" AND ").append("date_modified").append(" <= '")
			.append(endDate).append("' )");
		}

		//the third query for location
		if(address != null) {
			StringBuilder locationQuery = nameQuery;
			//if there is no query components, add "AND" in the query string.
			if(termQuery.length() == 0) {
				// With no name terms the location clause is joined with AND; otherwise it is
				// joined with OR inside the name terms' group.
				nameQuery.append(" AND ");
			} else {
				termQuery.insert(0, '(').append(") OR ");
				locationQuery = termQuery;
			}
			locationQuery
			.append(" ( ")
			.append("addr")
			.append(" like '%")
			.append(getValidLocationString(address)).append("%'")
			.append(")");
		}

		if (termQuery.length() > 0) {
			nameQuery.append(" AND (").append(termQuery).append(')');
		}

		if(resultLimitCount != null) {
			try {
				long limit = Long.parseLong(resultLimitCount.trim());
				// LIMIT is attached to the sort order so it lands at the end of the statement. An
				// unparseable limit is logged and ignored.
				orderString.append(" LIMIT ").append(limit);
			} catch (NumberFormatException e) {
				LogS.e(TAG, "getFindoRegexCursor invalid limit : " + e);
			}
		}

		selection = nameQuery.toString();

		LogS.i(TAG,"getFindoRegexCursor query string : " + selection);

		return getCursor(IDB.EXTERNAL_MEDIA_DB_URI, getFindoRegexVideoColumns(), selection, orderString.toString());
	}

	private static String getOperator(String s) {
		// Collapses whitespace and uppercases, so " and   not " becomes "AND NOT". Only AND, OR,
		// AND NOT and OR NOT pass; anything else returns null and the terms are joined with AND.
		String op = s.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
		return op.matches("(AND|OR)( NOT)?") ? op : null;
	}

	private String getValidLocationString(String s) {
		String sPlain = s;
		String sHtml = "\'";

	    if (s.contains(sHtml)) {
	    	// Doubles single quotes for the SQL literal, e.g. "O'Hare" becomes "O''Hare".
	    	return sPlain.replace(sHtml, sHtml+sHtml);
	    } else {
	    	return sPlain;
	    }
	}

	@Override
	public String getTitleColumn() {
		return null;
	}
}
