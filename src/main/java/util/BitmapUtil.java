/*
 * Decodes image files at a reduced power-of-two sample size, and scales bitmaps so their longer
 * side fits a bound. decodeSampledBitmap reads only the bounds first, then decodes again with the
 * computed sample size.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import log.Logger;

import java.io.FileDescriptor;

public class BitmapUtil {
	public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.RGB_565;

	private static int calculateInSampleSize(BitmapFactory.Options option, int reqWidth, int reqHeight) {
		int height = option.outHeight;
		int width = option.outWidth;
		int inSampleSize = 1;
		if(height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while(true) {
				// Doubling stops as soon as either halved dimension fits. For example, 4000x3000
				// requested at 1000x750 stops at 2, because 1500/2 = 750.
				if((((long)(halfHeight / inSampleSize))) <= (((long)reqHeight))) {
					break;
				}

				if((((long)(halfWidth / inSampleSize))) <= (((long)reqWidth))) {
					break;
				}

				inSampleSize *= 2;
			}

			// keep shrinking while the sampled image has more than twice the requested pixels
			long totalPixels = (long) width * height / inSampleSize;
			long totalReqPixelsCap = (long) reqWidth * reqHeight * 2L;
			// Continuing the example, 12,000,000/2 = 6,000,000 exceeds the cap of 1,500,000. The
			// size goes to 4 and then 8, where the halved count of 1,500,000 no longer exceeds the
			// cap.
			while(totalPixels > totalReqPixelsCap) {
				inSampleSize *= 2;
				totalPixels /= 2L;
			}
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmap(FileDescriptor fd, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = BitmapUtil.DEFAULT_CONFIG;
		BitmapFactory.decodeFileDescriptor(fd, null, options);
		options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fd, null, options);
	}

	public static Bitmap resizeBitmap(Bitmap source, int updatedTnWidth) {
		if(source == null) {
			return null;
		}

		int width = source.getWidth();
		int height = source.getHeight();
		if(width <= updatedTnWidth && height <= updatedTnWidth) {
			Logger.d("BitmapUtil", "getResizedBitmap : return original bitmap");
			// When the bitmap is within bounds, an immutable copy is returned rather than source
			// itself.
			return source.copy(source.getConfig(), false);
		}

		float imageRatio = ((float)width) / ((float)height);
		// The longer side becomes updatedTnWidth and the other side keeps the ratio: 1600x1200
		// with 400 gives 400x300. A square takes the else branch.
		if(imageRatio > 1f) {
			width = updatedTnWidth;
			height = (int)(((float)updatedTnWidth)/imageRatio);
		}
		else {
			width = (int)(((float)updatedTnWidth)*imageRatio);
			height = updatedTnWidth;
		}

		Logger.d("BitmapUtil", "getResizedBitmap : resize bitmap : " + width + " / " + height);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(source, width, height, true);
		return resizedBitmap;
	}
}
