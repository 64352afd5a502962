/*
 * Lists the files found by browsing the nearby device currently selected in AsfUtil, building on
 * BaseFragment's list handling. setupAdapter registers this fragment as an AsfUtil observer,
 * onActivityCreated starts the browse, and onDestroyView cancels the browse and unregisters.
 * Browse codes from AsfUtil drive two popups. Code 3 ends selection mode and shows a progress
 * dialog, code 4 dismisses that dialog by name, and code 2 shows a disconnect error whose OK
 * button finishes the activity. Playback passes the selected provider's name and NIC to
 * PlayIntent.
 */
package com.samsung.android.videolist.list.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.videolist.R;
import app.popup2.Popup;
import app.popup2.PopupManager;
import com.samsung.android.videolist.list.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.adapter.ListViewAdapter;
import com.samsung.android.videolist.list.util.AsfUtil;
import com.samsung.android.videolist.list.util.PlayIntent;
import com.samsung.android.videolist.common.log.LogS;

import java.util.Observable;
import java.util.Observer;

public class NearbyFileFragment extends BaseFragment implements Observer {

    private static final String TAG = NearbyFileFragment.class.getSimpleName();

    /**
     * Read from the fragment arguments in initOtherArgs and only logged.
     */
    private String mDeviceUDN = null;

    /**
     * Set to the AsfUtil singleton in setupAdapter. startBrowse, the popups and playIntent all
     * rely on it being non-null by then.
     */
    protected AsfUtil mAsfUtil;

    /**
     * An indeterminate progress dialog that the user can cancel by back or by touching outside it.
     * Its dismissal is reported through the inherited dismissListener.
     */
    class NearbyProgress extends Popup {
        @Override
        public Popup build() {
            final android.content.Context mContext = context; // the base popup (app.popup2.Popup) names it context
            final android.app.Dialog mDialog;
            mDialog = new ProgressDialog(mContext);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setOnDismissListener(dismissListener);
            ProgressDialog progress = ((ProgressDialog) mDialog);
            progress.setMessage(mContext.getString(R.string.IDS_CAM_BUTTON2_PROCESSING_ING));
            progress.setIndeterminate(true);
            // The built dialog is stored in the inherited field, and build returns this so the
            // caller can chain show().
            dialog = mDialog;
            return this;
        }

        @Override
        public String getName() {
            return NearbyProgress.class.getSimpleName();
        }
    };

    class ErrorPopup extends Popup {
        @Override
        public Popup build() {
            final android.content.Context mContext = context; // the base popup (app.popup2.Popup) names it context
            final android.app.Dialog mDialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.IDS_DLNA_HEADER_NEARBY_DEVICES));
            // The message is formatted with the selected provider's name, so a provider must
            // already be selected in AsfUtil when the popup is built.
            builder.setMessage(mContext.getResources().getString(R.string.IDS_DLNA_POP_DISCONNECTED_FROM_PS_CHECK_THE_NETWORK_STATUS_AND_THE_CONNECTED_DEVICE,
                    mAsfUtil.getSelectedProvider().getName()));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // OK closes the whole host activity, not just the dialog, because the device
                    // is no longer reachable.
                    NearbyFileFragment.this.getActivity().finish();
                }
            });
            mDialog = builder.create();
            mDialog.setOnShowListener(null); // the base popup (app.popup2.Popup) has no show listener
            mDialog.setOnDismissListener(dismissListener);
            mDialog.setOnKeyListener(keyListener);
            mDialog.setCanceledOnTouchOutside(true);
            dialog = mDialog;
            return this;
        }

        @Override
        public String getName() {
            return ErrorPopup.class.getSimpleName();
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Nearby-file mode stays on only while the fragment is resumed and is turned off again in
        // onPause.
        mAdapter.setNearByDeviceFilesMode(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.setNearByDeviceFilesMode(false);
    }

    @Override
    protected void setupAdapter() {
        // super runs first so the base adapter setup completes before this fragment starts
        // listening for browse events.
        super.setupAdapter();
        mAsfUtil = AsfUtil.getInstance();
        mAsfUtil.addObserver(this);
    }

    @Override
    protected void initOtherArgs(Bundle args) {
        if (args != null) {
            mDeviceUDN = args.getString("KEY_DEVICE_UDN");
            // view_type defaults to 1 when absent. When args is null, both fields keep their
            // current values.
            mViewType = args.getInt("view_type", 1);
        }
        LogS.d(TAG, TAG + " initOtherArgs() : mDeviceUDN = " + mDeviceUDN);
        LogS.d(TAG, TAG + " initOtherArgs() : mViewType = " + mViewType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // startBrowse runs after setupAdapter has assigned mAsfUtil and registered the observer,
        // so code 3 and later codes reach update.
        mAsfUtil.startBrowse();
    }

    @Override
    public void onDestroyView() {
        // The browse is cancelled before this fragment unregisters, and both happen before the
        // base view is torn down.
        mAsfUtil.cancelBrowse();
        mAsfUtil.deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    protected BaseViewAdapter getNewAdapter() {
        return new ListViewAdapter(getActivity());
    }

    @Override
    protected int getLayout() {
        return mListView.getLayout(0);
    }

    @Override
    protected int getMenuRes() {
        return R.menu.list_remote_menu;
    }

    @Override
    protected int getSelectionMenuRes() {
        return R.menu.list_selection_remote_menu;
    }

    @Override
    protected int getMenuGroup() {
        return R.id.list_remote_menu;
    }

    @Override
    protected int getLoaderType() {
        return 3;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            // Codes: 3 means browsing started, 4 means results are coming in, 5 means browsing
            // finished, and 2 means the device disconnected. Any other value is ignored.
            switch ((Integer) data) {
                case 3:
                    LogS.d(TAG, TAG + " start browsing");
                    // An active selection action mode is finished before the progress dialog
                    // covers the list.
                    if (mIsSelectionmode) {
                        mActionMode.finish();
                    }
                    new NearbyProgress().setContext(getActivity()).build().show();
                    break;
                case 4:
                    LogS.d(TAG, TAG + " process to browse");
                    // The popup is found by the same simple class name that NearbyProgress.getName
                    // returns.
                    PopupManager.getInstance().dismissIfShowing(NearbyProgress.class.getSimpleName());
                    break;

                case 5:
                    LogS.d(TAG, TAG + " finish browsing");
                    // Nothing more is needed here, because the progress dialog was already
                    // dismissed at code 4.
                    break;
                case 2:
                    LogS.d(TAG, TAG + " disconnected: " + mAsfUtil.getSelectedProvider().getName());
                    new ErrorPopup().setContext(getActivity()).build().show();
                    break;
            }
        }
    }

    @Override
    protected void playIntent(Uri uri) {
        // mListType is passed as the list type, together with the provider's name and NIC, so the
        // player can reach the remote file.
        new PlayIntent(getActivity(), mRect).listType(mListType).uri(uri)
                .currentProviderName(mAsfUtil.getSelectedProvider().getName())
                .nic(mAsfUtil.getSelectedProvider().getNIC()).startActivity();
    }

    @Override
    protected boolean setNumColumns() {
        mListView.setNumColumns(1);
        return true;
    }

    @Override
    protected String getClassTag() {
        return NearbyFileFragment.class.getSimpleName();
    }
}
