/*
 * Static helpers that load, resize, rotate, draw and encode bitmaps. Loading from a Uri or a
 * resource takes two passes: the first reads only the bounds, and the second decodes with a
 * power-of-two sample size so the decoder can skip pixels before allocating. decodeSampledRotated
 * then turns the result by the orientation in the Uri's provider row. rotateBitmap, and
 * toJpegBytes with recycle set, may recycle the bitmap they receive, so callers must stop using it
 * afterwards.
 */
package com.zenvito.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class BitmapUtils {
	/**
	 * Looks up the orientation column, in degrees, in the Uri's provider row; a missing row or
	 * column, a missing file path, a parse error or any other exception gives 0.
	 */
	private static int readExifRotation(Context context, Uri uri) {
		int orientation = 0;

		try {
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

			if (null != cursor) {
				// The moveToFirst result is not checked, so an empty cursor throws and falls back
				// to 0; the cursor is closed either way.
				String imageFilePath, imageOrientation;
				try {
					cursor.moveToFirst();
					imageFilePath = cursor.getString(cursor.getColumnIndex("_data"));
					imageOrientation = cursor.getString(cursor.getColumnIndex("orientation"));
				} finally {
					cursor.close();
				}

				if (null != imageFilePath && null != imageOrientation && !"".equals(imageOrientation)) {
					orientation = Integer.parseInt(imageOrientation);
				}
			}
		} catch (Exception e) {
			orientation = 0;
		}

		return orientation;
	}

	/**
	 * Doubles the sample size while halving the image would still leave both sides at or above the
	 * request. For 4000x3000 with 1000x750 requested, the halves 2000x1500 pass at size 1 and, as
	 * 1000x750, at size 2; at 4 they shrink to 500x375 and fail, so 4 is returned.
	 */
	private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * On OutOfMemoryError it asks for a garbage collection and retries at most retryCount more
	 * times, then returns null.
	 */
	private static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config, int retryCount) {
		try {
			return Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (retryCount > 0) {
				System.gc();
				return createBitmapSafe(width, height, config, retryCount - 1);
			}
			return null;
		}
	}

	/**
	 * Returns a rotated copy and recycles the input; if the copy can't be allocated or
	 * createBitmap hands back the same instance, the input is returned as is.
	 */
	private static Bitmap rotateBitmap(int orientationDegree, Bitmap p) {
		Matrix m = new Matrix();
		m.postRotate(orientationDegree);

		Bitmap rotaBitmap = null;
		try {
			rotaBitmap = Bitmap.createBitmap(p, 0, 0, p.getWidth(), p.getHeight(), m, true);
		} catch (OutOfMemoryError err) {
		}
		if (null == rotaBitmap) {
			rotaBitmap = p;
		}
		if (p != rotaBitmap) {
			p.recycle();
		}

		return rotaBitmap;
	}

	/**
	 * The orientation is read before decoding; a null decode result is returned as null.
	 */
	public static Bitmap decodeSampledRotated(Context context, double maxEdge, Uri uri) {
		int orientationDegree = readExifRotation(context, uri);
		Bitmap bitmap = decodeSampledUri(context, maxEdge, uri);

		if (bitmap != null) {
			bitmap = rotateBitmap(orientationDegree, bitmap);
		}
		return bitmap;
	}

	public static Bitmap decodeResourceScaled(Context context, int resId, int targetW, int targetH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		options.inSampleSize = calculateSampleSize(options, targetW, targetH);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
		return bitmap;
	}

	/**
	 * A square container returns the bitmap unchanged; otherwise, when the projected size exceeds
	 * paddingWidthOnScreen, a new scaled bitmap is returned and the input is left alive.
	 */
	public static Bitmap scaleToFit(Bitmap bitmap, float paddingWidthOnScreen, int containerWidth, int containerHeight,
			int screenWidth, int screenHeight) {
		float screenWidthRatio = (float) screenWidth / (float) containerWidth;
		float screenHeightRatio = (float) screenHeight / (float) containerHeight;

		if (containerWidth > containerHeight) {
			float calcuedWidth = containerHeight * screenWidthRatio;
			float overWidthRatio = calcuedWidth / (float) screenHeight;

			if (overWidthRatio > paddingWidthOnScreen) {
				bitmap = scaleBitmap(bitmap, screenWidth, screenHeight);
			}

		} else if (containerWidth < containerHeight) {
			// E.g. container 600x800, screen 1080x1920, padding 0.5: calcuedHeight is 600 x 2.4 =
			// 1440, and 1440 / 1080 = 1.33 passes; fittedHeight is 800 x 1.8 = 1440, below 1920,
			// so the target becomes 1080x1440.
			float calcuedHeight = containerWidth * screenHeightRatio;
			float overHeightRatio = calcuedHeight / (float) screenWidth;

			if (overHeightRatio > paddingWidthOnScreen) {
				float fittedHeight = containerHeight * screenWidthRatio;
				if (fittedHeight < (float) screenHeight) {
					screenHeight = (int) fittedHeight;
				}
				bitmap = scaleBitmap(bitmap, screenWidth, screenHeight);
			}
		}

		return bitmap;
	}

	/**
	 * Fills a new RGB_565 bitmap of the same size with the color and draws the bitmap over it at
	 * the origin, so transparent areas take the color and alpha is lost.
	 */
	public static Bitmap fillBackground(Bitmap bitmap, int color) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, android.graphics.Bitmap.Config.RGB_565);

		Canvas cv = new Canvas(newBitmap);
		Paint paint = new Paint();
		paint.setColor(color);
		cv.drawRect(0, 0, bitmapWidth, bitmapHeight, paint);
		cv.drawBitmap(bitmap, 0, 0, paint);

		return newBitmap;
	}

	/**
	 * Scales each axis on its own, so the aspect ratio may change; 200x100 to 100x100 uses factors
	 * 0.5 and 1.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		return newBitmap;
	}

	/**
	 * Draws the view at its current size into a new ARGB_8888 bitmap, retrying the allocation once
	 * after OutOfMemoryError; a view with zero width or height makes createBitmap throw.
	 */
	public static Bitmap captureView(View v) {
		Canvas cacheCanvas = new Canvas();
		final Bitmap cacheBitmap = createBitmapSafe(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888, 1);

		if (cacheBitmap != null) {
			synchronized (cacheCanvas) {
				cacheCanvas.setBitmap(cacheBitmap);
				v.draw(cacheCanvas);
				cacheCanvas.setBitmap(null);
			}
		}

		return cacheBitmap;
	}

	/**
	 * An empty array, undecodable data or a null array, whose exception is caught, all return
	 * null.
	 */
	public static Bitmap decodeBytes(byte[] imageBytes) {
		try {
			if (imageBytes.length != 0) {
				return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			}
		} catch (Exception e) {
			// NOP
		}

		return null;
	}

	/**
	 * Creates one directory level under the external storage root and asks the media scanner to
	 * scan it; the scan URI joins root and dirName without a separator, so dirName needs a leading
	 * slash there.
	 */
	public static void createSdDir(Context activity, String dirName) {
		File destDir = new File(Environment.getExternalStorageDirectory(), dirName);

		if (!destDir.exists()) {
			destDir.mkdir();
		}

		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath() + dirName)));
	}

	/**
	 * Null or already recycled input gives null; otherwise the bitmap is encoded at quality 75
	 * and, when recycle is set, recycled only after encoding.
	 */
	public static byte[] toJpegBytes(Bitmap bitmap, boolean recycle) {
		if (null == bitmap) {
			return null;
		}
		if (bitmap.isRecycled()) {
			return null;
		}
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteOutputStream);
		if (recycle) {
			bitmap.recycle();
		}
		byte[] imageBytes = byteOutputStream.toByteArray();
		try {
			byteOutputStream.close();
		} catch (Exception e) {
		}
		return imageBytes;
	}

	private static Bitmap decodeSampledUri(Context context, double maxEdge, Uri uri) {
		Bitmap bitmap = null;

		try {
			InputStream in = context.getContentResolver().openInputStream(uri);

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			// The bounds pass consumes this stream, which is why the Uri is opened a second time
			// for the real decode.
			in.close();

			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;

			long edge = Math.max(width_tmp, height_tmp);
			if (edge > maxEdge) {
				while (true) {
					// Doubles scale while half the size at that scale still exceeds maxEdge, so
					// the longest decoded edge can reach twice maxEdge: 4000x3000 with maxEdge
					// 1000 stops at scale 2 and decodes 2000x1500.
					if ((width_tmp / 2) / scale > maxEdge || (height_tmp / 2) / scale > maxEdge) {
						scale *= 2;
					} else {
						break;
					}
				}
			}

			o.inSampleSize = scale;
			o.inJustDecodeBounds = false;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;

			in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, o);
			in.close();
		} catch (Exception e) {

		}

		return bitmap;

	}

	/**
	 * Scales uniformly so the shorter side becomes min; 400x300 with min 150 uses 0.5 and gives
	 * 200x150. A min of 0 returns the same bitmap, and a null bitmap returns null.
	 */
	public static Bitmap scaleToMin(Bitmap bitmap, int min) {
		if (null != bitmap) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			if (min == 0) {
				return bitmap;
			}

			Matrix m = new Matrix();
			float sc;
			if (w > h) {
				sc = ((float) min) / h;
			} else {
				sc = ((float) min) / w;
			}
			m.postScale(sc, sc); // 长和宽放大缩小的比例
			Bitmap rbBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);

			return rbBitmap;
		}

		return null;
	}

	public static byte[] toPngBytes(Bitmap bitmap, int compressQuality) {
		if (compressQuality < 1 || compressQuality > 100) {
			compressQuality = 75;
		}

		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, compressQuality, byteOutputStream);
		byte[] imageBytes = byteOutputStream.toByteArray();

		return imageBytes;
	}
}
