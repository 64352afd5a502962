package com.samsung.android.allshare.extension;

import com.samsung.android.allshare.ERROR;
import com.samsung.android.allshare.Item;
import com.samsung.android.allshare.media.Provider;

import java.util.ArrayList;

/**
 * Stand-in for the AllShare (DLNA) framework's flat browser of a provider's items. With no DLNA
 * network a browse starts and finishes with no items.
 */
public class FlatProvider {
    public interface IFlatProviderConnection {
        void onStart();

        void onProgress(ArrayList<Item> items);

        void onFinish();

        void onCancel();

        void onError(ERROR error);
    }

    public FlatProvider(Provider provider) {
    }

    public void startFlatBrowse(Item.MediaType type, IFlatProviderConnection listener) {
        listener.onStart();
        listener.onFinish();
    }

    public void cancelFlatBrowse(IFlatProviderConnection listener) {
        listener.onCancel();
    }
}
