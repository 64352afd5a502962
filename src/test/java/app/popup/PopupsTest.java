/*
 * Shows each popup dialog built on the shared Popup base and presses its buttons, checking what
 * lands in PrefStore and what the listener hears. shown builds the dialog on the activity and
 * returns the latest dialog. press clicks, then idles the main looper so posted work finishes
 * before the checks. heard records listener calls in order.
 */
package app.popup;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.videolist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.popup2.Popup;
import app.prefs.PrefStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    /**
     * JUnit builds a new test instance for each test, so the activity and heard start fresh each
     * time.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> heard = new ArrayList<>();
    private final Popup.PopupListener listener = new Popup.PopupListener() {
        @Override
        public void onAllow() {
            heard.add("allow");
        }

        @Override
        public void onDisallow() {
            heard.add("disallow");
        }
    };

    /**
     * Casts to the androidx AlertDialog since these popups are built with it.
     */
    private AlertDialog shown(Popup popup) {
        popup.setContext(activity).build().show();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idleMainLooper();
    }

    @Test
    public void sortByStoresTheChosenTypeAndOrderOnDoneOnly() {
        SortbyPopup popup = new SortbyPopup();
        AlertDialog dialog = shown(popup);
        dialog.findViewById(R.id.sortby_title_radio_btn).performClick();
        dialog.findViewById(R.id.sortby_ascending_radio_btn).performClick();
        // Title and ascending are chosen, then cancelled, so sort_type stays at its default of 0.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, PrefStore.init(activity).getInt2("sort_type", 0));

        popup = new SortbyPopup();
        popup.setOnChangedListener(() -> heard.add("sorted"));
        dialog = shown(popup);
        dialog.findViewById(R.id.sortby_title_radio_btn).performClick();
        dialog.findViewById(R.id.sortby_ascending_radio_btn).performClick();
        // The positive button stores the choices, title as 1 and ascending as 2, and the change
        // listener runs once.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, PrefStore.init(activity).getInt2("sort_type", 0));
        assertEquals(2, PrefStore.init(activity).getInt2("sort_order", 3));
        assertEquals(List.of("sorted"), heard);
    }

    @Test
    public void playSelectionLimitIsExplainedAndClosedWithOk() {
        AlertDialog dialog = shown(new PlaySelectionErrorPopup());
        assertEquals(activity.getString(R.string.MIDS_ASP_TPOP_UNABLE_TO_PLAY_FILE_NOT_ENOUGH_RESOURCES),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateReportsUpdateAsAllowAndLaterAsDisallow() {
        AlertDialog dialog = shown(new UpdateAppNowPopup().setListener(listener));
        // The update dialog uses its own message view, not android.R.id.message.
        assertEquals("A new version of Video is available.",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // A fresh popup is shown for the negative press.
        press(shown(new UpdateAppNowPopup().setListener(listener)), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("allow", "disallow"), heard);
    }

    @Test
    public void networkConsentIsStoredBeforeTheListenerHearsIt() {
        // Each callback reads the stored consent with a default opposite to the expected value, so
        // the result proves the preference was written before the listener ran.
        Popup.PopupListener storedFirst = new Popup.PopupListener() {
            @Override
            public void onAllow() {
                heard.add("allow " + PrefStore.init(activity).getBoolean2("allow_network_popup", false));
            }

            @Override
            public void onDisallow() {
                heard.add("disallow " + PrefStore.init(activity).getBoolean2("allow_network_popup", true));
            }
        };
        press(shown(new AllowNetworkPopup().setListener(storedFirst)), DialogInterface.BUTTON_POSITIVE);
        press(shown(new AllowNetworkPopup().setListener(storedFirst)), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("allow true", "disallow false"), heard);
    }
}
