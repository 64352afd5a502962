package com.samsung.android.allshare.extension;

import com.samsung.android.allshare.Item;

import java.util.ArrayList;

/** Stand-in for the AllShare (DLNA) framework's item list. */
public class UniqueItemArray extends ArrayList<Item> {
}
