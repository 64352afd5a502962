package com.samsung.android.allshare.extension;

import com.samsung.android.allshare.Item;

/** Stand-in for the AllShare (DLNA) framework's item serializer: an item kept as a seed string. */
public class ItemExtractor {
    private final String mSeed;

    private ItemExtractor(String seed) {
        mSeed = seed;
    }

    public static ItemExtractor extract(Item item) {
        return item == null || item.getURI() == null ? null : new ItemExtractor(item.getURI().toString());
    }

    /** No item can be rebuilt without the framework. */
    public static Item create(String seed) {
        return null;
    }

    public String getSeedString() {
        return mSeed;
    }
}
