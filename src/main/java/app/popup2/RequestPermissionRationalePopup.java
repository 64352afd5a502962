/*
 * Builds a dialog that lists permission groups and points the user to settings, reporting the
 * choice through ResultCallback when the dialog is dismissed. build runs in a fixed order:
 * initPermissionInfos2 fills groupNames (and groups on devices without permission group support),
 * setupList inflates rootView and sizes the list, and setupTitle writes into that rootView, so it
 * must follow setupList. The settings button sets settingsClicked before dismissing, and the
 * dismiss listener then passes that flag to the callback. Cancelling finishes an Activity host
 * unless keepActivity was called.
 */
package app.popup2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.config.DeviceFeatures;

import log.Logger;

import com.samsung.android.videolist.R;

import util.PermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class RequestPermissionRationalePopup extends Popup {
    /**
     * Chooses the app name in the default message: 1 selects the alternate name, and any other
     * value selects the default one.
     */
    private int mode;
    /**
     * Set only by the positive button; onDismiss2 reads it to tell the callback whether settings
     * was chosen.
     */
    private boolean settingsClicked = false;
    private List<PermissionGroupInfo> allGroups;
    /**
     * Group infos for the rows in the same order as groupNames; filled only without platform group
     * support, where the adapter reads them by position.
     */
    private List<PermissionGroupInfo> groups;
    /**
     * Rows shown by the list adapter: either the preset group names or the group names resolved
     * from permissions.
     */
    private ArrayList<String> groupNames = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();
    private ArrayList<String> presetGroups = new ArrayList<>();
    private ResultCallback callback;
    private boolean keepActivity = false;
    /**
     * -1 keeps the default message, header and list; a resource id here replaces the message text.
     */
    private int titleResId = -1;
    /**
     * Inflated by setupList and then read by setupTitle and build.
     */
    private View rootView;

    /**
     * Each row shows a group icon and label, taken either from the group name itself or from the
     * groups entry at the same position.
     */
    private class PermissionAdapter extends ArrayAdapter<String> {
        private final Context context;

        public PermissionAdapter(Context context, int layoutResource, ArrayList<String> permissionGroups) {
            super(context, layoutResource, permissionGroups);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowViewHolder rowViewHolder;
            // Recycled rows keep their holder in the tag, so only new rows are inflated and given
            // bottom padding.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                int bottomPadding = getContext().getResources().getDimensionPixelSize(R.dimen.request_permission_rationale_popup_listview_row_text_bottom_padding);
                convertView = inflater.inflate(R.layout.request_permission_rationale_row, null);
                convertView.setPadding(0, 0, 0, bottomPadding);
                rowViewHolder = new RowViewHolder(convertView);
                convertView.setTag(rowViewHolder);
            } else {
                rowViewHolder = (RowViewHolder) convertView.getTag();
            }

            String string = null;
            if (getCount() == 0) {
                string = "requestPermissionAdapter : getView() - getCount() is 0";
            } else if (position > getCount() || position < 0) {
                string = "requestPermissionAdapter : getView() - position() is wrong";
            } else {
                CharSequence label;
                TextView text;
                // With platform group support, each item is a group name and PermissionUtil
                // resolves its icon and label. Otherwise the PermissionGroupInfo at the same
                // position supplies them, which relies on groups and groupNames sharing one order.
                if (DeviceFeatures.SemVersion.permissionGroupSupported) {
                    String name = getItem(position);
                    RowViewHolder.getIcon(rowViewHolder).setImageDrawable(PermissionUtil.getPermissionGroupIcon(getContext(), name));
                    text = RowViewHolder.getText(rowViewHolder);
                    label = PermissionUtil.getPermissionGroupLabel(getContext(), name);
                } else {
                    PermissionGroupInfo group = (PermissionGroupInfo) getGroups(RequestPermissionRationalePopup.this).get(position);
                    RowViewHolder.getIcon(rowViewHolder).setImageDrawable(loadItemIcon(RequestPermissionRationalePopup.this, group));
                    text = RowViewHolder.getText(rowViewHolder);
                    label = group.loadLabel(getContext().getPackageManager());
                }
                text.setText(label);
            }

            if (string != null) {
                Logger.w("RequestPermissionRationalePopup", string);
            }
            return convertView;
        }
    }

    private static class RowViewHolder {
        private final ImageView icon;
        private final TextView text;

        private RowViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.request_permission_rationale_image);
            text = (TextView) view.findViewById(R.id.request_permission_rationale_text);
        }

        static ImageView getIcon(RowViewHolder holder) {
            return holder.icon;
        }

        static TextView getText(RowViewHolder holder) {
            return holder.text;
        }
    }

    /**
     * Static accessors let the inner adapter and the button listener reach private state.
     */
    static List getGroups(RequestPermissionRationalePopup popup) {
        return popup.groups;
    }

    static void setSettingsClicked(RequestPermissionRationalePopup popup, boolean settingsClicked) {
        popup.settingsClicked = settingsClicked;
    }

    static Drawable loadItemIcon(RequestPermissionRationalePopup popup, PackageItemInfo info) {
        return popup.loadItemInfoIcon2(info);
    }

    /**
     * With platform group support, the preset group names are used as given and permissions is not
     * read. Otherwise each permission is resolved to its group through PackageManager, duplicates
     * are dropped, and only groups the system lists are kept.
     */
    private void initPermissionInfos2() {
        if (DeviceFeatures.SemVersion.permissionGroupSupported) {
            // groupNames now refers to the same list object as presetGroups.
            groupNames = presetGroups;
            return;
        }
        PackageManager packageManager = getContext2().getPackageManager();
        // A null PackageManager leaves groups null and groupNames unchanged.
        if (packageManager == null) {
            Logger.d("RequestPermissionRationalePopup", "initPermissionInfos(), packageManager is null");
            return;
        }

        allGroups = packageManager.getAllPermissionGroups(PackageManager.GET_PERMISSIONS);
        groups = new ArrayList<>();
        // An unknown permission is skipped. The loop goes on with the rest.
        for (String permission: permissions) {
            try {
                PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                groupNames.add(permissionInfo.group);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.d("RequestPermissionRationalePopup", "PackageManager NameNotFoundException " + e);
            }
        }

        // The HashSet drops duplicates, so two permissions in one group give one row. Its
        // arbitrary order is replaced by the loop below.
        groupNames = new ArrayList<>(new HashSet<>(groupNames));

        ArrayList<String> matchedNames = new ArrayList<>();
        for (PermissionGroupInfo permissionGroup: allGroups) {
            // groups and groupNames follow the order of allGroups.
            if (groupNames.contains(permissionGroup.name)) {
                groups.add(permissionGroup);
                matchedNames.add(permissionGroup.name);
            }
        }
        // Example: permissions in groups G1, G2, G1 give the set {G1, G2}, which is then ordered
        // as allGroups lists them. A name missing from allGroups is dropped.
        groupNames = matchedNames;
    }

    /**
     * A custom title resource replaces the whole text. Otherwise the message embeds the app name
     * chosen by mode and shows that name in bold.
     */
    private void setupTitle() {
        TextView tv = rootView.findViewById(R.id.request_permission_rationale_title);
        if (titleResId != -1) {
            tv.setText(context.getString(titleResId));
        } else {
            int resId = R.string.IDS_VPL_HEADER_VIDEO_PLAYER;
            if (mode == 1) {
                resId = R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME;
            }
            String appName = context.getResources().getString(resId);
            String message = context.getResources().getString(R.string.DREAM_IDLE_POP_TO_OPEN_PS_TAP_SETTINGS_GO_TO_APP_INFO_PERMISSIONS_THEN_ALLOW_THE_FOLLOWING_PERMISSIONS_C, appName);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
            // The span covers the first place appName appears in the formatted message.
            spannableStringBuilder.setSpan(new StyleSpan(1), message.indexOf(appName), message.indexOf(appName) + appName.length(), 33);
            tv.setText(spannableStringBuilder);
        }
    }

    /**
     * Inflates rootView, so it must run before setupTitle and before build hands rootView to the
     * dialog.
     */
    private void setupList() {
        LayoutInflater inflater = (LayoutInflater) getContext2().getSystemService("layout_inflater");
        rootView = inflater.inflate(R.layout.request_permission_rationale_popup, null);
        ListView listView = rootView.findViewById(R.id.request_permission_rationale_list);
        // A custom title leaves the list hidden and without an adapter.
        if (titleResId >= 0) {
            listView.setVisibility(View.GONE);
        } else {
            PermissionAdapter permissionAdapter = new PermissionAdapter(context, R.layout.request_permission_rationale_row, groupNames);
            listView.setAdapter(permissionAdapter);
            listView.setDivider(null);
            listView.setFocusable(false);
            // Size the list to the total height of its rows so it does not scroll.
            int totalHeight = 0;
            for (int i = 0; i < permissionAdapter.getCount(); ++i) {
                // Each row is built fresh and measured without bounds, and its height includes the
                // bottom padding set in getView. Example: rows of 48, 52 and 48 px give a list
                // height of 148 px.
                View view = permissionAdapter.getView(i, null, listView);
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += view.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = totalHeight;
            listView.setLayoutParams(layoutParams);
            listView.requestLayout();
        }
    }

    /**
     * Reads a drawable from another package's resources; a null PackageManager, a missing package
     * or a missing resource returns null, which leaves the row without an icon.
     */
    private Drawable loadDrawable(PackageManager packageManager, String packageName, int resId) {
        if (packageManager == null) {
            return null;
        }
        try {
            Resources resources = packageManager.getResourcesForApplication(packageName);
            return resources.getDrawable(resId, null);
        } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
            Logger.d("RequestPermissionRationalePopup", "Couldn't get resource" + e);
            return null;
        }
    }

    private Drawable loadItemInfoIcon2(PackageItemInfo packageItemInfo) {
        if (packageItemInfo == null) {
            Logger.d("RequestPermissionRationalePopup", "loadItemInfoIcon(), PackageItemInfo is null");
            return null;
        }
        Drawable drawable = null;
        // A group without an icon id (0) gets this app's fallback drawable instead.
        if (packageItemInfo.icon > 0) {
            drawable = loadDrawable(getContext2().getPackageManager(), packageItemInfo.packageName, packageItemInfo.icon);
        } else {
            drawable = getContext2().getDrawable(R.drawable.ic_widi_input_device);
        }

        return drawable;
    }

    @Override
    public Popup build() {
        initPermissionInfos2();
        setupList();
        setupTitle();

        // A custom title also drops the dialog header and switches the positive button label.
        boolean hasTitle = titleResId != -1;

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        if (!hasTitle) {
            builder.setTitle(R.string.DREAM_IDLE_PHEADER_ALLOW_PERMISSIONS);
        }
        builder.setView(rootView);
        builder.setPositiveButton(hasTitle? R.string.IDS_VPL_OPT_SETTINGS : R.string.IDS_VPL_BUTTON_SETTINGS_M_DETAIL_ABB, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only records the choice; the callback learns of it from onDismiss2 when the
                // dismiss listener runs.
                RequestPermissionRationalePopup.setSettingsClicked(RequestPermissionRationalePopup.this, true);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismisses first and then runs onCancel, which may finish the activity; the
                // callback still fires from the dismiss listener with settingsClicked false.
                dialogInterface.dismiss();
                onCancel();
            }
        });
        dialog = builder.create();
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnKeyListener(keyListener);
        // Outside taps are ignored, so the dialog closes only through a button or a key.
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    @Override
    public String getName() {
        return "RequestPermissionRationalePopup";
    }

    /**
     * Runs for the cancel button and the cancel keys. An Activity host is finished with zero
     * transition resources unless keepActivity() was called, and a context that is not an Activity
     * is left alone.
     */
    @Override
    public void onCancel() {
        if (context instanceof Activity && !keepActivity) {
            ((Activity) context).finish();
            semhost.ActivitySem.semOverridePendingTransition((Activity) context, 0,0);
        }
    }

    /**
     * Fires on every dismissal, whether from settings, cancel, a key or Popup.dismiss, so plain
     * cancels reach the callback as settingsClicked false.
     */
    @Override
    public void onDismiss2() {
        if (callback != null) {
            callback.onResult(settingsClicked, context);
        }
    }

    /**
     * Stops onCancel from finishing the hosting activity.
     */
    public RequestPermissionRationalePopup keepActivity() {
        keepActivity = true;
        return this;
    }

    public RequestPermissionRationalePopup setType(int type) {
        mode = type;
        return this;
    }

    public RequestPermissionRationalePopup setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface ResultCallback {
        void onResult(boolean settingsClicked, Context context);
    }

    /**
     * Read only with platform group support; the array is copied into a new list.
     */
    public Popup setPresetGroups(String[] permissionGroups) {
        presetGroups = new ArrayList<>(Arrays.asList(permissionGroups));
        return this;
    }

    /**
     * Read only without platform group support; build resolves each name to its permission group.
     */
    public RequestPermissionRationalePopup setPermissions(String[] permissionNames) {
        permissions = new ArrayList<>(Arrays.asList(permissionNames));
        return this;
    }

    /**
     * A string resource id here replaces the default message and hides the list; leave it at -1
     * for the default layout.
     */
    public RequestPermissionRationalePopup setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

}
