/*
 * Wraps one file operation chosen by setType and forwards progress, pause, resume, stop and result
 * queries to it. setType must run before any other delegating call, because operator starts out
 * null. A 64 KiB buffer is shared across instances through a weak reference.
 */
package app.filedialog;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FileOperator implements Parcelable {


    private FolderRenameController operator;

    private Context context;

    /**
     * Static and weak, so callers share one buffer while it is reachable, and a new one is
     * allocated after it has been collected.
     */
    private static WeakReference<ByteBuffer> sharedBufferRef;

    FileOperator(Context context) {
        this.context = context;
    }

    public static ByteBuffer getSharedBuffer() {
        ByteBuffer buffer = sharedBufferRef == null ? null : sharedBufferRef.get();
        if (buffer == null) {
            // 1024 * 64 = 65536 bytes.
            buffer = ByteBuffer.allocate(1024 * 64);
            sharedBufferRef = new WeakReference<>(buffer);
        }
        return buffer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public void applyFlags(boolean[] flags) {
        operator.continueRename(flags);
    }

    public ArrayList<String> getResultList() {
        return operator.getRenamedFiles();
    }

    public int getCount() {
        return operator.getProgress();
    }

    public boolean isPaused() {
        return operator.isPaused();
    }

    public void resume() {
        operator.resumeRename();
    }

    public void pause() {
        operator.pauseRename();
    }

    public void setListener(FolderRenameController.FolderRenameCallback callback) {
        operator.setCallback(callback);
    }

    /**
     * Type 0 builds a FileMoveOperation, type 1 the same class with the extra true flag, and type
     * 10 a FolderRenameOperation. Any other value throws and leaves the previous operator in
     * place.
     */
    public void setType(int type) {
        if (type == 0) {
            operator = new FileMoveOperation(context);
        } else if (type == 1) {
            operator = new FileMoveOperation(context, true);
        } else if (type == 10) {
            operator = new FolderRenameOperation(context);
        } else {
            throw new IllegalArgumentException("This type is not supported.");
        }
    }

    public void execute(ArrayList<Uri> uris, ArrayList<String> paths, String dest) {
        operator.startRename(uris, paths, dest);
    }

    public void stop() {
        operator.stopMoveFiles2();
    }
}
