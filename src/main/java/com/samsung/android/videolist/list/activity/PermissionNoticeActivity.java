/*
 * Shows a list of storage permission groups with cancel and continue buttons, and reports a result
 * to its caller. The result starts as RESULT_CANCELED in onCreate. It becomes RESULT_OK when the
 * permission request succeeds, when request code 10 returns with permissions held, or when every
 * group has been confirmed. Continue does one of two things: if the permissions are missing, it
 * requests them and shows a rationale popup; if they are held, it walks the groups in order with
 * AllowPermissionPopup and stores each allowed group in PrefStore. currentIndex is the cursor
 * shared by onContinueClicked and the popup listener. Views are rebuilt on every resume and
 * orientation change, and the "mode" intent extra picks a button-less view (1) or one with
 * buttons.
 */
package com.samsung.android.videolist.list.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.samsung.android.videolist.R;

import app.config.StoragePermissions;
import app.list.BaseActivity;
import log.Logger;
import app.popup2.AllowPermissionPopup;
import app.popup2.Popup;
import app.popup2.RequestPermissionRationalePopup;
import app.prefs.PrefStore;
import util.PermissionUtil;
import util.ViewUtil;

import java.util.Arrays;
import java.util.List;

public class PermissionNoticeActivity extends BaseActivity {
    /**
     * One list row per entry of storagePermissionGroup, in array order.
     */
    private List<String> permissions = Arrays.asList(StoragePermissions.storagePermissionGroup);
    private PermissionNoticeAdapter adapter;
    private ListView listView;
    private Button cancelButton;
    private Button continueButton;
    /**
     * Read from the "mode" intent extra in onResume; value 1 hides the buttons and shows the up
     * arrow.
     */
    private int mode;
    /**
     * Index into storagePermissionGroup of the group being confirmed; onContinueClicked sets it
     * and the popup listener advances it.
     */
    private int currentIndex;

    static int getCurrentIndex(PermissionNoticeActivity activity) {
        return activity.currentIndex;
    }

    static Popup.PopupListener getPermissionListener(PermissionNoticeActivity activity) {
        return activity.permissionListener;

    }

    static void setCurrentIndex(PermissionNoticeActivity activity, int index) {
        activity.currentIndex = index;
    }

    /**
     * Chains popups. Each allow stores the current group as confirmed, then either opens the popup
     * for the next group or, after the last one, sets RESULT_OK and finishes. With three groups,
     * allows at indexes 0 and 1 open popups for 1 and 2, and the allow at 2 finishes with OK.
     */
    private final Popup.PopupListener permissionListener = new Popup.PopupListener() {
        @Override
        public void onAllow() {
            PrefStore pref = PrefStore.init(PermissionNoticeActivity.this);
            pref.putBoolean(StoragePermissions.storagePermissionGroup[currentIndex], true);

            if (currentIndex < StoragePermissions.storagePermissionGroup.length - 1) {
                // The pre-increment moves currentIndex forward before it is used as an index, so
                // the new popup asks about the next group.
                new AllowPermissionPopup().setPermission(StoragePermissions.storagePermissionGroup[++currentIndex])
                        .setListener(permissionListener).setContext(PermissionNoticeActivity.this).build().show();
            } else {
                PermissionNoticeActivity.this.setResult(RESULT_OK);
                PermissionNoticeActivity.this.finish();
            }
        }

        @Override
        public void onDisallow() {
            // No result is set here, so the caller receives the RESULT_CANCELED set in onCreate.
            PermissionNoticeActivity.this.finish();
        }
    };

    /**
     * Holds the three row views, so a recycled row skips the findViewById lookups.
     */
    private static class PermissionViewHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView descriptionView;

        private PermissionViewHolder(View container) {
            this.imageView = container.findViewById(R.id.permission_image);
            this.titleView = container.findViewById(R.id.permission_title);
            this.descriptionView = container.findViewById(R.id.permission_desc);
        }

        static ImageView getImage(PermissionViewHolder holder) {
            return holder.imageView;
        }

        static TextView getDescription(PermissionViewHolder holder) {
            return holder.descriptionView;
        }

        static TextView getTitle(PermissionViewHolder holder) {
            return holder.titleView;
        }
    }

    private static class PermissionNoticeAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final int rowLayout;

        public PermissionNoticeAdapter(Context context, int resource, List<String> permissions) {
            super(context, resource, permissions);

            this.context = context;
            this.rowLayout = resource;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PermissionViewHolder permissionViewHolder;

            // New rows are inflated without a parent and given bottom padding from a dimension
            // resource; recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int padding = this.getContext().getResources().getDimensionPixelSize(R.dimen.permission_notice_listview_row_text_bottom_padding);

                convertView = layoutInflater.inflate(this.rowLayout, null);
                convertView.setPadding(0, 0, 0, padding);

                permissionViewHolder = new PermissionViewHolder(convertView);
                convertView.setTag(permissionViewHolder);
            } else {
                permissionViewHolder = (PermissionViewHolder) convertView.getTag();
            }

            // Returns the row unfilled when the adapter is empty or the position fails this range
            // check.
            if ((this.getCount() == 0) || (position > this.getCount()) || (position < 0)) {
                return convertView;
            }

            String group = this.getItem(position);

            // The icon, label and description all come from PermissionUtil, keyed by the group
            // name.
            PermissionViewHolder.getImage(permissionViewHolder).setImageDrawable(PermissionUtil.getPermissionGroupIcon(this.context, group));
            PermissionViewHolder.getTitle(permissionViewHolder).setText(PermissionUtil.getPermissionGroupLabel(this.context, group));
            PermissionViewHolder.getDescription(permissionViewHolder).setText(PermissionUtil.getPermissionGroupDescription(this.context, group));

            return convertView;
        }
    }

    private void setupToolbar(int mode) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = ViewUtil.getActionBar(this);

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            // Up navigation appears only in mode 1, where the buttons are hidden; pressing home
            // then finishes the activity through onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(mode == 1);
            // The header is a format string with the application name substituted into it.
            actionBar.setTitle(this.getResources().getString(R.string.DREAM_VPL_HEADER_PERMISSION_REQUIRED_FOR_PS, this.getResources().getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME)));
        }
    }

    private void setupButtons(int mode) {
        cancelButton = findViewById(R.id.cancel_button);
        continueButton = findViewById(R.id.continue_button);

        if (mode == 1) {
            // INVISIBLE hides the buttons but keeps their space in the layout.
            cancelButton.setVisibility(View.INVISIBLE);
            continueButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(this::onCancelClicked);

            continueButton.setVisibility(View.VISIBLE);
            continueButton.setOnClickListener(this::onContinueClicked);
        }
    }

    private void setupList() {
        listView = findViewById(R.id.videolist_permission_notice_list);
        adapter = new PermissionNoticeAdapter(this, R.layout.videolist_permission_notice_row, permissions);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setFocusable(false);
    }

    private void setupViews(int mode) {
        setupToolbar(mode);
        setupList();
        setupButtons(mode);
    }

    private void onCancelClicked(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * If the required permissions are already granted, the groups not yet confirmed in PrefStore
     * are asked about in order. Otherwise the system request is started and a rationale popup is
     * shown.
     */
    private void onContinueClicked(View view) {
        Popup popup;
        if (PermissionUtil.hasRequiredPermissions(this)) {
            // Skip the permission groups that were already confirmed
            this.currentIndex = 0;

            // The loop variable is unused; the loop only caps the steps at the array length. It
            // moves currentIndex past the leading groups stored as true and stops at the first
            // unconfirmed one. With groups A, B and C where only A is stored, it stops at index 1
            // and the popup asks about B.
            for (String ignored : StoragePermissions.storagePermissionGroup) {
                if (!PrefStore.init(this).getBoolean2(StoragePermissions.storagePermissionGroup[currentIndex], false))
                    break;

                ++currentIndex;
            }

            // Every group was already confirmed, so no popup is needed and the activity reports
            // OK.
            if (currentIndex >= StoragePermissions.storagePermissionGroup.length) {
                this.setResult(RESULT_OK);
                this.finish();
                return;
            }

            popup = new AllowPermissionPopup().setPermission(StoragePermissions.storagePermissionGroup[currentIndex])
                    .setListener(permissionListener);
        } else {
            // No popup is shown when requestRequiredPermissions returns false.
            if (!PermissionUtil.requestRequiredPermissions(this)) {
                return;
            }

            popup = new RequestPermissionRationalePopup().setType(1)
                    .setPermissions(PermissionUtil.getRequiredPermissions()).setPresetGroups(StoragePermissions.storagePermissionGroup);
        }

        popup.setContext(this).build().show();
    }

    /**
     * The content view is replaced, so all views are looked up and bound again.
     */
    @Override
    public void onOrientationChanged(Configuration newConfig) {
        onPreSetup();
        setupViews(mode);
    }

    @Override
    protected void onPreSetup() {
        setContentView(R.layout.videolist_permission_notice);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(logTag, "onActivityResult.");

        // For request code 10 the result becomes OK if the permissions are now held, and the
        // activity finishes either way.
        if (requestCode == 10) {
            if (PermissionUtil.hasRequiredPermissions(this)) {
                setResult(RESULT_OK);
            }

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logTag = "PermissionNoticeActivity";
        super.onCreate(savedInstanceState);

        // Default result, so cancel, back and up navigation all report cancellation unless a later
        // step sets OK.
        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If any permission was denied, each requested permission is marked through
        // markPermissionRequested. The activity finishes whatever the outcome.
        if (PermissionUtil.allGranted(grantResults)) {
            this.setResult(RESULT_OK);
        } else {
            for (String permission : permissions) {
                PermissionUtil.markPermissionRequested(this, permission);
            }
        }

        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = this.getIntent();
        // The mode is read again on each resume and the views are rebuilt from it.
        mode = intent.getIntExtra("mode", 0);
        setupViews(mode);
    }
}
