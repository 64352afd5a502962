/*
 * Writes one value of each type through PrefStore and reads it back with the typed getters, which
 * answer the given default for a missing key or for a key holding another type; getString2 takes
 * no default and answers an empty string.
 */
package app.prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {
    @Test
    public void storesValuesAndAnswersDefaultsForMissingOrOtherTypes() {
        PrefStore prefs = PrefStore.init(RuntimeEnvironment.getApplication());
        prefs.putInt("sort_type", 2);
        prefs.putBoolean("allow_network_popup", true);
        prefs.putLong("galaxyapps_check_once_a_day", 42L);
        prefs.putString("galaxyapps_can_update_version", "7.4.21");

        assertEquals(2, prefs.getInt2("sort_type", 0));
        assertTrue(prefs.getBoolean2("allow_network_popup", false));
        assertEquals(42L, prefs.getLong2("galaxyapps_check_once_a_day", 0L));
        assertEquals("7.4.21", prefs.getString2("galaxyapps_can_update_version"));
        // A missing key, or a key of another type, answers the default.
        assertEquals(3, prefs.getInt2("sort_order", 3));
        // allow_network_popup holds a boolean, so the int getter answers the default 7.
        assertEquals(7, prefs.getInt2("allow_network_popup", 7));
        assertEquals("", prefs.getString2("sort_type"));
    }
}
