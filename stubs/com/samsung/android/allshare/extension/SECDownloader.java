package com.samsung.android.allshare.extension;

import com.samsung.android.allshare.Item;

import java.util.ArrayList;

/** Stand-in for the AllShare (DLNA) framework's downloader; with no DLNA network nothing downloads. */
public class SECDownloader {
    public boolean Download(String deviceName, ArrayList<Item> items) {
        return false;
    }
}
