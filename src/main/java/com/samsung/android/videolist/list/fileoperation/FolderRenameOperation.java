/*
 * Moves every video in a source folder into a new folder on a background task, then updates each
 * file's media store row to its new name, path and bucket. startToMoveFiles starts
 * RenameAsyncTask, which renames the files one at a time, reports progress, and queues one
 * content-provider update per moved file in mOperationMap. The queued updates are applied in
 * batches grouped by authority, either at the end or as soon as mStop is set. After that the new
 * folder is scanned and the old folder is removed if it is empty. stopMoveFiles, a failed rename
 * and task cancellation all stop the loop through mStop.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.database.DBMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FolderRenameOperation implements IFileOperation{

	private final String TAG = FolderRenameOperation.class.getSimpleName();
    private FileOperationStatusListener mListener;

	/**
	 * Used only as the monitor that continueRename notifies.
	 */
	private final Object mRenameFolderAsyncTask = new Object();
	/**
	 * Destination paths of the files renamed in the current run. It gets a new list at the start
	 * of each background run and is handed to the listener when the run ends or aborts.
	 */
	private ArrayList<String> mPathArr;

	private final Context mContext;
	/**
	 * Written from the caller's thread and by the worker, and read by the worker before each item,
	 * so a stop takes effect before the next file is renamed.
	 */
	private boolean mStop = false;
	/**
	 * Set only when a rename fails with ENOSPC. onPostExecute then sends no callback, because
	 * doRename has already reported the abort.
	 */
	private boolean isNoSpace = false;

	private int dataSize = 0;
	private int currentProcessingIndex = 0;
	private boolean isSDCardFolder = false;

	@Override
	public void startToMoveFiles(ArrayList<Uri> uri, ArrayList<String> srcPathArray, String newpath) {
		isNoSpace = false;
		mStop = false;
		// Parameter order must match the casts in doInBackground: URIs, source paths, destination
		// folder, then context.
		new RenameAsyncTask().execute(uri, srcPathArray, newpath, mContext);
	}

	@Override
	public void setProgressUpdateListener(FileOperationStatusListener listener) {
		mListener = listener;
	}

	@Override
	public ArrayList<String> getUpdatedArray() {
		return mPathArr;
	}

	@Override
	public int getUpdatedCount() {
		return 0;
	}

	@Override
	public void continueRename(boolean[] checkAction) {
		LogS.i(TAG, "continueRename");
		try {
			synchronized (mRenameFolderAsyncTask) {
				mRenameFolderAsyncTask.notify();
			}
		} catch ( Exception e ) {
			mStop = false;
			LogS.i(TAG, "continue - " + e.toString());
		}
	}

	@Override
	public void stopMoveFiles() {
		LogS.i(TAG, "stopMoveFiles()");
		// Only raises the flag. The worker checks it before the next item and applies the updates
		// already queued.
		mStop = true;
		isNoSpace = false;
	}

	@Override
	public boolean isPausingMoveOperation() {
		return false;
	}

	@Override
	public void pauseMoveOperation() {
	}

	@Override
	public void resumeMoveOperation() {
	}

	/**
	 * Queues, and does not run, an update of one media row. The URI is first mapped to the SD-card
	 * volume when the source folder is on the SD card.
	 */
	public void operate(Uri uri, Object value) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(convertSDCardUri(uri));
        builder.withValues((ContentValues)value);
        addValuesWithApply(builder.build());
    }

	/**
	 * Groups operations by the authority of the first one passed, so every operation in a single
	 * call must share an authority for applyBatch to accept them.
	 */
	private void addValuesWithApply(ContentProviderOperation... cpo) {
        ContentProviderOperation op= cpo[0];
        String name= op.getUri().getAuthority();
        if(mOperationMap.get(name) == null){
            mOperationMap.put(name, new ArrayList<ContentProviderOperation>());
        }
        mOperationMap.get(name).addAll(Arrays.asList(cpo));
    }

	/**
	 * Example: "/storage/emulated/0/Movies/a.mp4" gives DISPLAY_NAME "a.mp4", TITLE "a", bucket
	 * path "/storage/emulated/0/Movies" and BUCKET_DISPLAY_NAME "Movies". A file name without
	 * a '.' keeps the whole name as TITLE.
	 */
	private ContentValues makeContentsValueForMove(String dstPath) {
		String fileName = dstPath.substring(dstPath.lastIndexOf(File.separator) + 1);
		String filePath = dstPath.substring(0, dstPath.lastIndexOf(File.separator));
		int dotIndex = fileName.lastIndexOf('.');
		String title = dotIndex < 0 ? fileName : fileName.substring(0, dotIndex);

		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, fileName);
		values.put(MediaStore.Video.VideoColumns.DATA, getReadablePath(dstPath));
		values.put(MediaStore.Video.VideoColumns.TITLE, title);
		values.put(MediaStore.Video.VideoColumns.BUCKET_ID, getBucketId(filePath));
		values.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, new File(filePath).getName());

	    return values;
	}

    /**
     * The id is the hash of the lower-cased path, so two paths that differ only in letter case get
     * the same bucket id.
     */
    public static int getBucketId(String parentPath) {
        String path = FileUtil.getSdcardRoPath(parentPath).toLowerCase(Locale.US);
        return path.hashCode();
    }

	/**
	 * On SEP 11.0 devices, "/mnt/media_rw/X/a.mp4" becomes "/storage/X/a.mp4". Other paths, and
	 * null, are returned unchanged.
	 */
	public String getReadablePath(String srcPath) {

        if (Feature.SDK.SEP_11_0_SERIES && srcPath != null &&
                srcPath.startsWith("/mnt/media_rw/")) {
            return srcPath.replaceFirst("^/mnt/media_rw/", "/storage/");
        }
        return srcPath;
    }
	/**
	 * Pending updates keyed by authority. They are applied only in renameFiles, which lets each
	 * authority's updates go in one applyBatch call.
	 */
	private Map<String, ArrayList<ContentProviderOperation>> mOperationMap = new HashMap<String, ArrayList<ContentProviderOperation>>();

	public Uri convertSDCardUri(Uri uri) {
        String replacedPath;
        if (uri != null && Feature.SDK.SEP_11_0_SERIES) {
            replacedPath = uri.toString();
            if (isSDCardFolder) {
                String sdCardPath = FileUtil.getSdCardPath(mContext);
                sdCardPath = sdCardPath.substring(sdCardPath.lastIndexOf(File.separator));
                String pattern = "content://media/external";
                String converter = "content://media" + sdCardPath.toLowerCase();
                replacedPath = replacedPath.replace(pattern, converter);
                uri = Uri.parse(replacedPath);
            }

            LogS.i(TAG,"convertSDCardUri() :" + replacedPath);
        }
        return uri;
    }

	/**
	 * Runs renameFiles off the UI thread and turns its state into listener calls on the UI thread.
	 */
	class RenameAsyncTask extends AsyncTask<Object, Object, Void> {

		@Override
		protected void onPostExecute(Void result) {
			LogS.i(TAG, "onPostExecute()");
			// A stopped or failed run reports onAbortMove with the paths moved so far. Otherwise
			// it reports onMoveFinished.
			if (!isNoSpace) {
				if (mStop) {
					LogS.i(TAG, "move stop by user");
					mListener.onAbortMove(true, false, mPathArr);
				} else {
					mListener.onMoveFinished(mPathArr);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Object... progressParam) {
			// 3: processed item count, 4: progress percentage
			switch ((Integer) progressParam[0]) {
			case 3:
				mListener.setCount((Integer) progressParam[1]);
				break;
			case 4:
				mListener.onUpdateProgress((Integer) progressParam[1]);
				break;
			}
		}

		@Override
		protected Void doInBackground(Object... params) {
			ArrayList<String> srcPathArray = (ArrayList<String>) params[1];
			ArrayList<Uri> uriArray = (ArrayList<Uri>) params[0];
			String newpath = (String)params[2];

			mPathArr = new ArrayList<String>();

			renameFiles(uriArray, srcPathArray, newpath);
			return null;
		}

		void renameFiles(ArrayList<Uri> uriArray, ArrayList<String> srcPathArray, String newPath) {
			dataSize = srcPathArray.size();

			// The directory of the first source path decides both the SD-card URI mapping and
			// which folder is checked, and later deleted. Every source is assumed to share that
			// directory.
			String currentDir = getDirectoryFromPath(srcPathArray.get(0), false);
			isSDCardFolder = FileUtil.isSdCardDirectory(currentDir);
			File file = new File(currentDir);
			if(!file.exists()){
				return;
			}

			// When the destination folder cannot be made, nothing is renamed and no updates are
			// applied.
			if( createDirectory(newPath) ) {
				for(int n=0; n < dataSize; n++) {
					currentProcessingIndex = n;
					String srcPath = null;
					if ( srcPathArray.isEmpty() ) {
						LogS.d(TAG, "fileList is empty");
						mStop = true;
					} else {
						srcPath = srcPathArray.get(n);
					}

					// On a stop or a failed rename, applies the updates already queued before
					// returning, so the rows of files moved so far match their new paths.
					if ( mStop ) {
						if( mContext != null && mOperationMap.entrySet() != null ) {
	           	            try {
	           	                for (Map.Entry<String, ArrayList<ContentProviderOperation>> entry : mOperationMap.entrySet()) {
	           	                    String authority = entry.getKey();
	                                ArrayList<ContentProviderOperation> operationlist = entry.getValue();
	           	                    if( authority != null && operationlist != null && !operationlist.isEmpty() ) {
	           	                        mContext.getContentResolver().applyBatch(authority, operationlist);
	           	                    }
	           	                }
	                        } catch ( RemoteException | OperationApplicationException
	                                | SQLiteConstraintException | UnsupportedOperationException e ) {
	                            e.printStackTrace();
	                        }
	                    }
						return;
					}

					// The destination keeps the source's file name, so "/x/old/a.mp4" moved into
					// "/x/new" becomes "/x/new/a.mp4".
					String destPath = newPath + "/" + getFileName(srcPath);
					// A failed rename sets mStop and moves on to the next iteration, which applies
					// the queued updates and returns. If the last item fails, the loop simply ends
					// and the normal finishing path runs.
					if (!doRename(destPath, srcPath)) {
						LogS.i(TAG, "doRename(). - fail");
						mStop = true;
						continue;
					}
					mPathArr.add(destPath);
					// The percentage is taken before the item is counted. With 4 files, the first
					// file gives 0 and the last gives 75, and 100 is published after the batches
					// are applied.
					publishProgress(4,
							(currentProcessingIndex * 100) / dataSize);
					publishProgress(3, currentProcessingIndex + 1);
					// The row update is queued only after the file has actually moved, so each
					// queued update matches a path in mPathArr.
					operate(DBMgr.convertToMpUri(uriArray.get(n)), makeContentsValueForMove(destPath));
					if (isCancelled()) {
						mStop = true;
					}
				}

				// Applies every queued update, one batch per authority, before scanning. A batch
				// failure is only printed, and the scan and folder deletion still go ahead.
				if( mContext != null ) {
					String[] scanPath = new String[] { getReadablePath(newPath) };
	           	    try {
	           	        for (Map.Entry<String, ArrayList<ContentProviderOperation>> entry : mOperationMap.entrySet()) {
	           	            String authority = entry.getKey();
	                        ArrayList<ContentProviderOperation> operationlist = entry.getValue();
	           	            if( authority != null && operationlist != null && !operationlist.isEmpty() ) {
	           	                mContext.getContentResolver().applyBatch(authority, operationlist);
	           	            }
	           	        }
	                } catch ( RemoteException | OperationApplicationException
	                        | SQLiteConstraintException | UnsupportedOperationException e ) {
	                    e.printStackTrace();
	                }
					publishProgress(4, 100);
					// Asks the media scanner to scan the new folder. The completion callback does
					// nothing.
					MediaScannerConnection.semScanDirectories(mContext.getApplicationContext(), scanPath, new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {

						}
					});
				}
				// The old folder is removed only if no entries are left in it, for example when
				// every file was moved.
				deleteEmptyDirectory(file);
			}
		}

		/**
		 * Returns true when the folder is already gone. Returns false when it is unreadable
		 * (listFiles gives null) or still has entries.
		 */
		public boolean deleteEmptyDirectory(File file) {
			if(!file.exists()){
				return true;
			}
			File[] files = file.listFiles();
			if(files != null && files.length == 0) {
				LogS.i(TAG, "deleteEmptyDirectory empty");
				return file.delete();
			} else {
				return false;
			}
		}

		/**
		 * "/a/b.mp4" gives "/a", or "/a/" with includeSlash. A path whose only slash is at index
		 * 0, such as "/b.mp4", gives "".
		 */
		public String getDirectoryFromPath(String fullPath, boolean includeSlash) {
			String upDirectory = "";
			if(!TextUtils.isEmpty(fullPath)){
				int lastSlash = fullPath.lastIndexOf(File.separator);
				if(lastSlash > 0) {
					upDirectory = fullPath.substring(0, includeSlash ? lastSlash + 1 : lastSlash);
				}
			}
			return upDirectory;
		}

		private boolean createDirectory(String DirectoryPath) {
			File sourcedirfile = new File(DirectoryPath);
			// An existing destination is accepted as it is. Only a failed mkdirs makes this return
			// false.
			if( !sourcedirfile.exists() && !sourcedirfile.mkdirs() ) {
				LogS.e(TAG, "createDirectory failed");
				return false;
			}
			return true;
		}

		String getFileName(String path) {
			return path.substring(path.lastIndexOf("/") + 1);
		}

		/**
		 * Returns false for a null path, a failed renameTo or any exception.
		 */
		protected boolean doRename(String destFile, String srcPath) {
			File  for_Rename = null;
			boolean Renamed = false;
			try {
				if(srcPath != null && destFile != null) {
					for_Rename = new File(srcPath);
					Renamed = for_Rename.renameTo(new File(destFile));
				}
			} catch(Exception e) {
				LogS.e(TAG, "rename() exception - " + e.toString());
				// Only an exception message containing "ENOSPC" marks the run as out of space and
				// notifies the listener at once, from this background thread.
				if(e.getMessage().contains("ENOSPC")) {
					mStop = true;
					isNoSpace = true;
		            mListener.onAbortMove(false, true, mPathArr);
				}
			}
			return Renamed;
		}
	}

	FolderRenameOperation(Context context) {
		mContext = context;
	}
}
