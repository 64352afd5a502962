/*
 * Checks that moveFilesToKnox moves a file only for a slot that has a secure container.
 * Robolectric's context is given persona and remote-content managers, and one empty video file is
 * created. The same path list is then moved first with slot 2 and then with slot 0.
 */
package app.brariria;

import android.app.Application;

import com.samsung.android.knox.SemPersonaManager;
import com.samsung.android.knox.SemRemoteContentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecureFolderUtilTest {
    @Test
    public void movesFilesIntoTheSecureFolderOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SemRemoteContentManager rcp = new SemRemoteContentManager(app);
        // Set on the base context, so the application's getSystemService calls for "persona" and
        // "rcp" return these objects.
        ShadowContextImpl host = Shadow.extract(app.getBaseContext());
        host.setSystemService("persona", new SemPersonaManager());
        host.setSystemService("rcp", rcp);
        File video = new File(app.getFilesDir(), "clip.mp4");
        assertTrue(video.createNewFile());
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(video.getPath()));

        // Slot 2 (move out of a secure mode) has no container on this device: nothing moves.
        SecureFolderUtil.getInstance(app).moveFilesToKnox(paths, 2);
        assertTrue(video.exists());

        SecureFolderUtil.getInstance(app).moveFilesToKnox(paths, 0);
        assertFalse(video.exists());
        // Slot 0 puts the file in the secure folder's container directory under its own name.
        assertTrue(new File(rcp.getContainerDir(SemPersonaManager.SECURE_FOLDER_ID), "clip.mp4").exists());
    }
}
