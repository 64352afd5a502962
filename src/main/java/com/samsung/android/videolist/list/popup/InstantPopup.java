/*
 * Builds a dialog with two radio items that sets the instant play preference stored under
 * instantplay_type. build inflates the layout, and initView wires both items to one click listener
 * and checks the one that matches the stored value, defaulting to 1. Clicks only change mType and
 * the checks. switchInstant writes the value to PrefStore when Done is pressed, while Cancel logs
 * an event and dismisses without writing. Each build reads the preference again, so an unsaved
 * choice does not carry over.
 */
package com.samsung.android.videolist.list.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import app.popup2.Popup;
import util.SALogUtil;
import app.prefs.PrefStore;

public class InstantPopup extends Popup {

    private static final String TAG = InstantPopup.class.getSimpleName();

    private CheckedTextView mRadioOn;
    private CheckedTextView mRadioOff;

    /**
     * 1 means on and 0 means off; this holds the pending choice between a click and Done.
     */
    private int mType;
    
    public InstantPopup() {
        super();
    }
    
    @Override
    public Popup build() {
        LayoutInflater inflater = (LayoutInflater) getContext2().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.videolist_instant_dialog, null);
        // initView must run before the builder takes the view, since it also loads the stored type
        // into mType.
        initView(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.DREAM_VIDEO_OPT_INSTANT_PLAYER_ABB));
        builder.setView(view);
        builder.setPositiveButton(R.string.IDS_MF_BUTTON_DONE,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchInstant();
                    }
                });
        builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SALogUtil.insertEventLog("LIBRARY_CURRENT", "1013");
                        dialog.dismiss();
                    }
                });

        dialog = builder.create();
        // keyListener and dismissListener are not declared here and come from Popup. Touching
        // outside dismisses the dialog without calling switchInstant, so nothing is saved.
        dialog.setOnKeyListener(keyListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setCanceledOnTouchOutside(true);

        return this;
    }

    private void switchInstant() {
        LogS.d(TAG, "switchInstant");
        // Logs one of two event ids chosen by the type, then a second fixed id, before saving.
        SALogUtil.insertEventLog(
                "LIBRARY_CURRENT",
                (mType == 1) ? "1011" : "1012");
        SALogUtil.insertEventLog("LIBRARY_CURRENT", "1014");
        PrefStore.init(context).putInt(
                "instantplay_type", mType);
    }

    private void initView(View view) {
        mRadioOn = (CheckedTextView) view.findViewById(R.id.instant_play_on_radio_btn);
        mRadioOff = (CheckedTextView) view.findViewById(R.id.instant_play_off_radio_btn);
        mRadioOn.setOnClickListener(mTypeRadioClickListener);
        mRadioOff.setOnClickListener(mTypeRadioClickListener);
        initTypeRadioBtn();
    }

    private void initTypeRadioBtn() {
        mType = PrefStore.init(context).getInt2(
                "instantplay_type", 1);
        setTypeRadioBtn(mType);
    }

    @Override
    public String getName() {
        return TAG;
    }

    /** Checks the radio button matching the instant play type (1 = on, 0 = off). */
    private void setTypeRadioBtn(int value) {
        // A value other than 0 or 1 leaves both items unchecked.
        mRadioOn.setChecked(value == 1 ? true
                : false);
        mRadioOff.setChecked(value == 0 ? true
                : false);
    }

    private final View.OnClickListener mTypeRadioClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any view other than the on item counts as off.
            mType = v.getId() == R.id.instant_play_on_radio_btn ? 1 : 0;

            setTypeRadioBtn(mType);
        }
    };
}
