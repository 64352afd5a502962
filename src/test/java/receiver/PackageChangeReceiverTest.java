/*
 * Robolectric test that PackageChangeReceiver, registered for package added, removed and replaced
 * broadcasts, makes PackageChecker see an editor package that is installed after its first check.
 */
package receiver;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.editor.PackageChecker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeReceiverTest {
    @Test
    public void installedEditorIsProbedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        app.registerReceiver(new PackageChangeReceiver(), filter);
        // Records the install state while the package is absent; as the assertFalse shows,
        // installing alone does not change what PackageChecker reports.
        PackageChecker.updateInstallState(app);

        PackageInfo editor = new PackageInfo();
        editor.packageName = "com.sec.android.app.vepreload";
        shadowOf(app.getPackageManager()).installPackage(editor);
        assertFalse(PackageChecker.isPackageAvailable("com.sec.android.app.vepreload"));
        // The package travels in a package: URI to match the filter's data scheme, and idling the
        // main looper lets the receiver run before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.sec.android.app.vepreload")));
        idleMainLooper();
        assertTrue(PackageChecker.isPackageAvailable("com.sec.android.app.vepreload"));
    }
}
