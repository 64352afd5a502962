/*
 * Decides whether a path names a DRM file. The extension picks a MIME type,
 * DrmManagerClient.canHandle is asked about that path and type, and an accepted path is mapped to
 * an internal DRM type, where -1 means not DRM. One instance is created lazily and keeps the
 * context from the first getInstance call.
 */
package util;

import android.content.Context;
import android.drm.DrmManagerClient;

import app.config.DeviceFeatures;
import log.Logger;

public class DrmHelper {

	// drm types
	private static final int DRM_TYPE_OMA = 1;
	private static final int DRM_TYPE_PLAY_READY = 2;
	private static final int DRM_TYPE_WMDRM = 3;
	private static final int DRM_TYPE_SCT = 5;
	private static final int DRM_TYPE_ISMV = 6;
	private DrmManagerClient drmManager = null;
	final private Context context;
	private static DrmHelper instance = null;

	private DrmHelper(Context context) {
		super();
		this.context = context;
		drmManager = new DrmManagerClient(context);
	}

	private int getDrmFileType(String filePath) {
		int drmType = -1;

		if(filePath != null) {
			ensureClient();
			String mimeType = DrmHelper.getDrmMimeType(filePath);
			if(mimeType != null) {
				if (drmManager != null) {
					// The result is -1 when the path is null, the extension has no MIME type, or
					// canHandle refuses. Even when canHandle accepts, .avi and .mkv still give -1,
					// because getDrmTypeByExtension has no case for them.
					boolean isDrmSupported = drmManager.canHandle(filePath, mimeType);
					Logger.d("DRMUtil", "isDrmFile. isDrmSupported = " + isDrmSupported);
					if (isDrmSupported) {
						drmType = getDrmTypeByExtension(filePath);
						Logger.d("DRMUtil", "isDrmFile. drmFileType = " + drmType);
					} else {
						Logger.d("DRMUtil", "isDrmFile. canHandle returned false. Not a drm file by extension");
					}
				}
			}

			Logger.d("DRMUtil", "isDrmFile. drmType = " + drmType);
		}
		else {
			Logger.d("DRMUtil", "isDrmFile. filePath is null");
		}

		return drmType;
	}

	private static String getDrmMimeType(String drmFilename) {
		Logger.debugSensitive("DRMUtil", "getDrmMimeType : drmFilename => " + drmFilename);
		if(drmFilename != null) {
			String mtype;
			// Matching uses the lowercased name, so ".DCF" and ".dcf" are treated alike.
			String filename = drmFilename.toLowerCase();
			if(filename.endsWith(".dcf")) {
				mtype = "application/vnd.oma.drm.content";
			}
			else if(filename.endsWith(".avi")) {
				mtype = "video/mux/AVI";
			}
			else if(filename.endsWith(".mkv")) {
				mtype = "video/mux/MKV";
			}
			else if(filename.endsWith(".pyv")) {
				mtype = "video/vnd.ms-playready.media.pyv";
			}
			else if(filename.endsWith(".pya")) {
				mtype = "audio/vnd.ms-playready.media.pya";
			}
			else if(filename.endsWith(".wmv")) {
				mtype = "video/x-ms-wmv";
			}
			else if(filename.endsWith(".wma")) {
				mtype = "audio/x-ms-wma";
			}
			else if(filename.endsWith(".mp4")) {
				mtype = "video/mp4";
			}
			else if(filename.endsWith(".sm4")) {
				mtype = "video/vnd.sdrm-media.sm4";
			}
			else {
				// .ismv is recognized only when DeviceFeatures.ismvMimeType is set, the same gate
				// used in getDrmTypeByExtension.
				mtype = DeviceFeatures.ismvMimeType && filename.endsWith(".ismv")  ? "video/ismv" : null;
			}

			return mtype;
		}

		return null;
	}

	private int getDrmTypeByExtension(String path) {
		int drm_type = -1;

		if(path != null) {
			String filePath = path.toLowerCase();
			if (filePath.endsWith(".dcf")) {
				drm_type = DrmHelper.DRM_TYPE_OMA;
			} else if (filePath.endsWith(".pyv") || filePath.endsWith(".pya")) {
				drm_type = DrmHelper.DRM_TYPE_PLAY_READY;
			} else if (filePath.endsWith(".wmv") || filePath.endsWith(".wma")) {
				drm_type = DrmHelper.DRM_TYPE_WMDRM;
			} else if (filePath.endsWith(".mp4")) {
				// .mp4 shares the type value of .pyv and .pya; isDrmFile only compares the result
				// with -1.
				drm_type = DrmHelper.DRM_TYPE_PLAY_READY;
			} else if (filePath.endsWith(".sm4")) {
				drm_type = DrmHelper.DRM_TYPE_SCT;
			} else if(DeviceFeatures.ismvMimeType && filePath.endsWith(".ismv")) {
				drm_type = DrmHelper.DRM_TYPE_ISMV;
			}
		}

		return drm_type;
	}

	public static DrmHelper getInstance(Context context) {
		// Once the instance exists, the context passed on later calls is ignored.
		if (instance == null) {
			instance = new DrmHelper(context);
		}
		return instance;
	}

	private void ensureClient() {
		if(drmManager == null) {
			drmManager = new DrmManagerClient(this.context);
		}
	}

	public boolean isDrmFile(String path) {
		// True for any type value other than -1, so the specific DRM type is not exposed.
		return getDrmFileType(path) != -1;
	}
}
