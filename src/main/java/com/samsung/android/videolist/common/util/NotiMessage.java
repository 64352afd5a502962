/*
 * Carries one event code plus optional integer payloads to OnEvent listeners; each constructor
 * fills only its own fields and leaves the others at -1.
 */
package com.samsung.android.videolist.common.util;

public class NotiMessage {

	public int what = -1;
	private String tag = "";
	public int iParam = -1;
	public int width = -1;
	public int height = -1;
	

	public NotiMessage(String tag, int what) {
		this.tag = tag;
		this.what = what;
	}

	public NotiMessage(String tag, int what, int iParam) {
		this.tag = tag;
		this.what = what;
		this.iParam = iParam;
	}

	public NotiMessage(String tag, int what, int width, int height) {
		this.tag = tag;
		this.what = what;
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		// For example, what 3 with tag "list" gives "3 | list".
		return Integer.toString(what) + " | " + tag;
	}
}
