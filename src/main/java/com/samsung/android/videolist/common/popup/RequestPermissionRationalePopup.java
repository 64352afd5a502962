/*
 * Builds a dialog that lists permission groups with icons and labels, under a message with a bold
 * function name. Its Settings button runs ManageAppPermissionsCmd and its Cancel button finishes
 * the hosting Activity. Callers set the context, the permissions or groups and the function, then
 * call create() and show(). When Feature.SDK.SEP_11_0_SERIES is set, the given group names are
 * used as they are and each row looks its group up. Otherwise the permissions are mapped to their
 * groups, and row i reads mPermissionInfos at index i.
 */
package com.samsung.android.videolist.common.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.cmd.ManageAppPermissionsCmd;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class RequestPermissionRationalePopup extends Popup {

    private static final String TAG = RequestPermissionRationalePopup.class.getSimpleName();
    /**
     * Filled only on the non-SEP path, where entry i describes the group named by mRequestList
     * entry i.
     */
    private List<PermissionGroupInfo> mPermissionInfos;
    private List<PermissionGroupInfo> mGroupInfos;
    /**
     * Backs the list adapter. initPermissionInfos() replaces it with new lists, so it must finish
     * before the adapter is built.
     */
    private ArrayList<String> mRequestList = new ArrayList<>();
    private RequestPermissionListAdapter mRequestAdapter;

    /**
     * A value of 1 picks one name for the message; any other value picks the other.
     */
    private int mFunction;
    private View mPermissionRationaleView;
    private ListView mPermissionListView;
    private ArrayList<String> mAppPermission = new ArrayList<>();
    private ArrayList<String> mAppPermissionGroup = new ArrayList<>();

    @Override
    public String getTag() {
        return TAG;
    }

    public RequestPermissionRationalePopup setRequestPermissions(final String[] strings) {
        // Arrays.asList throws on a null array, so the caller must pass an array.
        mAppPermission = new ArrayList<>(Arrays.asList(strings));

        return this;
    }

    public RequestPermissionRationalePopup setFunction(final int function) {
        mFunction = function;
        return this;
    }

    /**
     * Returns the Popup type, so a chain after this call can use only Popup methods.
     */
    public Popup setRequestPermissionGroups(final String[] strings) {
        mAppPermissionGroup = new ArrayList<>(Arrays.asList(strings));

        return this;
    }

    @Override
    public Popup create() {
        // The order matters: the adapter needs the final mRequestList, and initPopupText() needs
        // the view that initRequestPermissionRationale() inflates.
        initPermissionInfos();
        initRequestPermissionRationale();
        initPopupText();

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.DREAM_IDLE_PHEADER_ALLOW_PERMISSIONS);
        builder.setView(mPermissionRationaleView);
        builder.setPositiveButton(R.string.IDS_VPL_BUTTON_SETTINGS_M_DETAIL_ABB, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Dismissing triggers mOnDismissListener, which clears mDialog before the command
                // runs.
                dialog.dismiss();

                new ManageAppPermissionsCmd().execute(mContext);
            }
        }).setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                // Cancel ends the hosting Activity through the override below.
                handleCancel();
            }
        });

        mDialog = builder.create();
        mDialog.setOnDismissListener(mOnDismissListener);
        mDialog.setOnKeyListener(mOnKeyListener);
        // A touch outside does not close the dialog, so it closes only through its buttons or the
        // keys the key listener handles.
        mDialog.setCanceledOnTouchOutside(false);

        return this;
    }

    private void initPermissionInfos() {
        if (Feature.SDK.SEP_11_0_SERIES) {
            // The list is shared with mAppPermissionGroup rather than copied, and duplicate names
            // are kept.
            mRequestList = mAppPermissionGroup;
        } else {
            final PackageManager packageManager = getContext().getPackageManager();
            if (packageManager == null) {
                LogS.i(TAG, "initPermissionInfos(), packageManager is null");
                // Leaves mRequestList as it is and mPermissionInfos null.
                return;
            }
            mGroupInfos = packageManager.getAllPermissionGroups(PackageManager.GET_PERMISSIONS);
            mPermissionInfos = new ArrayList<>();

            // An unknown permission is skipped and later permissions are still added. A permission
            // with no group adds null.
            for (String permission : mAppPermission) {
                try {
                    final PermissionInfo permInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                    mRequestList.add(permInfo.group);
                } catch (PackageManager.NameNotFoundException e) {
                    LogS.i(TAG, "PackageManager NameNotFoundException " + e);
                }
            }

            // Example: permissions A and B in group G1 and C in group G2 give [G1, G1, G2], which
            // becomes the set {G1, G2} in no fixed order. The next loop restores an order.
            mRequestList = new ArrayList<>(new HashSet<>(mRequestList));

            // mPermissionInfos and the rebuilt mRequestList follow the order of
            // getAllPermissionGroups and hold the same groups.
            final ArrayList<String> requestGroups = mRequestList;
            mRequestList = new ArrayList<>();
            for (PermissionGroupInfo permInfo : mGroupInfos) {
                // A null group, or a name missing from the system list, matches nothing here and
                // drops out.
                if (requestGroups.contains(permInfo.name)) {
                    mPermissionInfos.add(permInfo);
                    mRequestList.add(permInfo.name);
                }
            }
        }
    }

    private void initRequestPermissionRationale() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // It is inflated without a parent, so the rows come from the adapter set below and the
        // dialog hosts the view through setView().
        mPermissionRationaleView = inflater.inflate(R.layout.request_permission_rationale_popup, null);

        mPermissionListView = mPermissionRationaleView.findViewById(R.id.request_permission_rationale_list);

        // The adapter keeps the list object that mRequestList refers to at this point.
        mRequestAdapter = new RequestPermissionListAdapter(mContext, R.layout.request_permission_rationale_row, mRequestList);
        mPermissionListView.setAdapter(mRequestAdapter);
        mPermissionListView.setDivider(null);
        // The list itself takes no focus, so key navigation goes to the dialog buttons.
        mPermissionListView.setFocusable(false);
    }

    /**
     * Returns null for a null info. A positive icon id loads from the owning package's resources,
     * and any other id uses this app's fallback drawable.
     */
    private Drawable loadItemInfoIcon(final PackageItemInfo itemInfo) {
        Drawable iconDrawable = null;

        if (itemInfo == null) {
            LogS.i(TAG, "loadItemInfoIcon(), PackageItemInfo is null");
            return null;
        }
        if (itemInfo.icon > 0) {
            iconDrawable = loadDrawable(getContext().getPackageManager(), itemInfo.packageName, itemInfo.icon);
        } else {
            //Icon is not set
            iconDrawable = getContext().getDrawable(R.drawable.ic_widi_input_device);
        }

        return iconDrawable;
    }

    // Utility method to load a Drawable from the resources of the named
    // package.
    private Drawable loadDrawable(final PackageManager packageManager, final String packageName, final int resId) {
        if (packageManager == null) {
            return null;
        }

        try {
            final Resources resources = packageManager.getResourcesForApplication(packageName);
            // It is loaded with no theme, and a missing resource or package yields null through
            // the catch below.
            return resources.getDrawable(resId, null);
        } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
            LogS.i(TAG, "Couldn't get resource" + e);
            return null;
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void initPopupText() {
        final TextView titleTextView = mPermissionRationaleView.findViewById(R.id.request_permission_rationale_title);
        // Example: mFunction 1 picks the application-name header; 0 or 2 picks the video-player
        // header.
        final int nameResourceID = mFunction == 1
                ? R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME
                : R.string.IDS_VPL_HEADER_VIDEO_PLAYER;
        final String functionName = mContext.getResources().getString(nameResourceID);
        final String text = mContext.getResources().getString(R.string.DREAM_IDLE_POP_TO_OPEN_PS_TAP_SETTINGS_GO_TO_APP_INFO_PERMISSIONS_THEN_ALLOW_THE_FOLLOWING_PERMISSIONS_C, functionName);

        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // Bolds the first occurrence. For example, a function name at index 8 with length 6 gets a
        // span from 8 to 14, end exclusive.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(functionName),
                text.indexOf(functionName) + functionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleTextView.setText(spannable);
    }

    @Override
    public void handleCancel() {
        // Only an Activity context is finished; any other context leaves nothing to do.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    private class RequestPermissionListAdapter extends ArrayAdapter<String> {

        /**
         * It holds the context passed in at construction, the same object as the popup's own
         * context.
         */
        private final Context mContext;

        public RequestPermissionListAdapter(Context context, int resourceID, ArrayList<String> objects) {
            super(context, resourceID, objects);
            mContext = context;
        }

        @Override
        public View getView(final int position, View rowView, final ViewGroup parent) {

            // ListView passes recycled rows back in. Inflation and bottom padding happen only for
            // new rows, and recycled rows keep the padding.
            if (rowView == null) {
                final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final int bottomPadding = getContext().getResources().getDimensionPixelSize(R.dimen.request_permission_rationale_popup_listview_row_text_bottom_padding);
                rowView = inflater.inflate(R.layout.request_permission_rationale_row, null);
                rowView.setPadding(0, 0, 0, bottomPadding);
            }

            // In both guards the row is returned without its icon or text being set.
            if (getCount() == 0) {
                LogS.v(TAG, "requestPermissionAdapter : getView() - getCount() is 0");
                return rowView;
            }

            if (position > getCount() || position < 0) {
                LogS.v(TAG, "requestPermissionAdapter : getView() - position() is wrong");
                return rowView;
            }

            final ImageView imageView = rowView.findViewById(R.id.request_permission_rationale_image);
            final TextView textView = rowView.findViewById(R.id.request_permission_rationale_text);

            if (Feature.SDK.SEP_11_0_SERIES) {
                String permissionGroup = getItem(position);
                imageView.setImageDrawable(getIcon(getContext(), permissionGroup));
                textView.setText(getGroupName(getContext(), permissionGroup));
            } else {
                // Relies on mPermissionInfos being index-aligned with the adapter's list.
                final PermissionGroupInfo permissionGroupInfo = mPermissionInfos.get(position);
                imageView.setImageDrawable(loadItemInfoIcon(permissionGroupInfo));
                // The label comes from the group's own definition through the PackageManager.
                textView.setText(permissionGroupInfo.loadLabel(getContext().getPackageManager()));
            }

            return rowView;
        }

        /**
         * Returns null for null inputs, a missing PackageManager, an unknown group or an icon id
         * of 0, and the row's image is then set to null.
         */
        private Drawable getIcon(final Context context, final String permissionGroup) {
            Drawable icon = null;

            if (context == null || permissionGroup == null) {
                LogS.e(TAG, "getPermissionIcon. failed");
                return null;
            }

            final PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }

            try {
                final PermissionGroupInfo groupInfo = pm.getPermissionGroupInfo(permissionGroup, PackageManager.GET_META_DATA);

                // An id of 0 means the group declares no icon.
                if (groupInfo.icon != 0) {
                    icon = groupInfo.loadIcon(pm);
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogS.e(TAG, "PackageManager.NameNotFoundException " + e.toString());
            } catch (Exception e) {
                LogS.e(TAG, "Exception : " + e.toString());
            }

            return icon;
        }

        private String getGroupName(final Context context, final String permissionGroup) {
            String groupName = null;

            if (context == null || permissionGroup == null) {
                LogS.e(TAG, "getPermissionGroupName. failed");
                return null;
            }

            final PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }

            try {
                final PermissionGroupInfo pgInfo = pm.getPermissionGroupInfo(permissionGroup, PackageManager.GET_META_DATA);
                // The label id is resolved with this app's own resources. A label id of 0, or a
                // failed lookup, leaves null, so the row text is set to null.
                if (pgInfo.labelRes != 0) {
                    groupName = context.getResources().getString(pgInfo.labelRes);
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogS.e(TAG, "PackageManager.NameNotFoundException : " + e.toString());
            } catch (Exception e) {
                LogS.e(TAG, "Exception : " + e.toString());
            }

            return groupName;
        }
    }
}
