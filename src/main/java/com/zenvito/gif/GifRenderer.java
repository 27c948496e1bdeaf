package com.zenvito.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.zenvito.artsign.make.SignTemplate;
import com.zenvito.artsign.make.bellepen.BellePenSetup;
import com.zenvito.asset.AssetReader;
import com.zenvito.core.BackgroundTask;
import com.zenvito.core.BaseActivity;
import com.zenvito.core.TaskFactory;
import com.zenvito.util.BitmapUtils;
import com.zenvito.util.ColorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Draws the template's two lines onto each frame and writes them as one animated GIF under
 * dirName, in the background. When done, the waiting layout is hidden on the main thread.
 */
public class GifRenderer {
	/**
	 * Size of the placeholder frame used when the pack lacks one.
	 */
	private final int frameWidth = 400;
	private final int frameHeight = 300;
	/**
	 * Delay per frame when weights is null or shorter than fileNames.
	 */
	private final int defaultDelayMs = 100;

	public void render(final BaseActivity activity, final SignTemplate params) {
		TaskFactory.create(new BackgroundTask.TaskCallback() {
			@Override
			public void perform() {
				try {
					writeGif(activity, params);
				} finally {
					// This is in finally so the waiting layout is hidden even when writing throws.
					// It is posted because views may change only on the main thread.
					activity.postTask(new Runnable() {
						@Override
						public void run() {
							new BellePenSetup().toggleWaiting(activity, false);
						}
					});
				}
			}
		});
	}

	private void writeGif(BaseActivity activity, SignTemplate params) {
		AssetReader reader = new AssetReader();
		// The font is saved from its pack to internal storage first, as TextBitmapRenderer does;
		// without the pack the default font is used.
		reader.saveEntry(activity, params.fontPack, params.fontName, params.fontFile);
		Paint paint = new Paint();
		// A missing or unreadable font file leaves the default typeface.
		try {
			paint.setTypeface(Typeface.createFromFile(new File(activity.getFilesDir(), params.fontFile)));
		} catch (Exception e) {
		}
		paint.setAntiAlias(true);
		paint.setTextSize(params.fontSize);
		paint.setTextScaleX(params.scaleX);
		// textColor must be a string parseColor accepts, such as "#RRGGBB". Otherwise this throws
		// before any file is made.
		paint.setColor(Color.parseColor(params.textColor));

		File dir = new File(params.dirName);
		dir.mkdirs();
		// The name starts with the main text, so the text must not hold a path separator.
		File file = new File(dir, params.text + ColorUtils.newFileId() + ".gif");
		try {
			OutputStream out = new FileOutputStream(file);
			GifEncoder encoder = null;
			for (int i = 0; i < params.fileNames.length; i++) {
				Bitmap frame = drawFrame(reader, activity, params, params.fileNames[i], paint);
				int width = frame.getWidth();
				int height = frame.getHeight();
				// The GIF takes the size of the first frame, and every later frame must match it.
				if (encoder == null) {
					encoder = new GifEncoder(out, width, height, 0);
				}
				int[] pixels = new int[width * height];
				frame.getPixels(pixels, 0, width, 0, 0, width, height);
				// Recycled as soon as its pixels are copied, so only one frame bitmap is held at a
				// time.
				frame.recycle();
				// Example: weights {200, 50} with three frames gives delays of 200, 50 and 100 ms.
				int delay = params.weights != null && i < params.weights.length ? params.weights[i] : defaultDelayMs;
				encoder.addImage(pixels, width, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
			}
			// With no frames the encoder is never created and the file stays empty.
			if (encoder != null) {
				encoder.finishEncoding();
			}
			out.close();
		} catch (Exception e) {
			// Any failure deletes the partly written file.
			file.delete();
		}
	}

	/**
	 * The named frame from the frame pack with both lines drawn on it; a frame the packs cannot
	 * give is a plain light placeholder.
	 */
	private Bitmap drawFrame(AssetReader reader, BaseActivity activity, SignTemplate params, String name, Paint paint) {
		Bitmap packed = BitmapUtils.decodeBytes(reader.readEntry(activity, params.framePack, name));
		// The copy is mutable ARGB_8888, as a Canvas needs, whatever the decoded bitmap was.
		Bitmap frame = packed == null ? null : packed.copy(Bitmap.Config.ARGB_8888, true);
		if (frame == null) {
			frame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.parseColor("#F4EEE0"));
		}
		Canvas canvas = new Canvas(frame);
		drawLine(canvas, params.text, params.x, params.y, paint, params.rotation);
		// Both lines share the paint and the rotation. The sub line is skipped when empty.
		if (!TextUtils.isEmpty(params.subText)) {
			drawLine(canvas, params.subText, params.subX, params.subY, paint, params.rotation);
		}
		return frame;
	}

	private void drawLine(Canvas canvas, String text, float x, float y, Paint paint, float rotation) {
		canvas.save();
		// Rotates about the line's own anchor. restore keeps the rotation from reaching the next
		// line.
		canvas.rotate(rotation, x, y);
		canvas.drawText(text, x, y, paint);
		canvas.restore();
	}
}
