/*
 * Front for one file operation: setType picks the implementation, and every other instance call is
 * forwarded to it, so setType must be called first. It also hands out a process-wide 64 KiB copy
 * buffer held by a weak reference. It is Parcelable but writes nothing to the parcel.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FileOperationMgr implements Parcelable {
    private IFileOperation mOperation;
    private static WeakReference<ByteBuffer> mByteBufferRef;
    private Context mContext;

    FileOperationMgr(Context context){
        mContext = context;
    }

    public void setType(int type) {
        // Type 0 moves, 1 copies, 2 selects FolderRenameOperation, and any other value throws.
        if (type == 0) mOperation = new FileMoveOperation(mContext);
        else if (type == 1) mOperation = new FileMoveOperation(mContext,true);
        else if (type == 2) mOperation = new FolderRenameOperation(mContext);
        else throw new IllegalArgumentException("This type is not supported.");
    }

    public void startToMoveFiles(ArrayList<Uri> itemsUris, ArrayList<String> itemsPath, String destPath) {
        mOperation.startToMoveFiles(itemsUris, itemsPath, destPath);
    }

    public void stopMoveFiles() {
        mOperation.stopMoveFiles();
    }

    public void pauseMoveOperation() {
        mOperation.pauseMoveOperation();
    }

    public void resumeMoveOperation() {
        mOperation.resumeMoveOperation();
    }

    public boolean isPausingMoveOperation() {
        return mOperation.isPausingMoveOperation();
    }

    public void continueRename(boolean[] bItems) {
        mOperation.continueRename(bItems);
    }

    public void setProgressUpdateListener(IFileOperation.FileOperationStatusListener progress) {
        mOperation.setProgressUpdateListener(progress);
    }

    public ArrayList<String> getUpdatedArray(){
        return mOperation.getUpdatedArray();
    }

    /**
     * Callers share one buffer while it stays reachable; once it is collected, a new 64 KiB buffer
     * is allocated and cached again.
     */
    public static ByteBuffer getByteBufferOnlyFileIO(){
        WeakReference<ByteBuffer> ref = mByteBufferRef;
        ByteBuffer buffer = (ref == null) ? null : ref.get();
        if(buffer == null){
            buffer = ByteBuffer.allocate(1*64*1024);
            mByteBufferRef = new WeakReference<ByteBuffer>(buffer);
        }
        return buffer;
    }

    public int getUpdatedCount(){
        return mOperation.getUpdatedCount();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, so no operation state survives parcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
