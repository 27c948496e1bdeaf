/*
 * Draws sign text onto a bitmap. renderBitmap extracts the chosen font from its pack into the
 * internal font file, then builds a Paint with that typeface, size, scale, color and optional
 * shadow. It paints onto a copy of a base bitmap or onto a plain 500 by 200 canvas filled with the
 * background color. Each string is drawn twice one pixel apart. drawRotatedText rotates the canvas
 * around the text origin and back, so later drawing is not rotated.
 */
package com.zenvito.artsign.make.artlocal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.zenvito.artsign.make.SignParams;
import com.zenvito.asset.AssetReader;
import com.zenvito.core.AppConfig;
import com.zenvito.core.BaseActivity;

import java.io.File;

public class TextBitmapRenderer {

    private float textHeight(Paint p) {
        // ascent is negative, so the result is usually negative; for example ascent -100 and
        // descent 30 give -70.
        return p.descent() + p.ascent();
    }

    private Paint createPaint(Context context, float scaleX, int fontColor, int shadowColor, float textSize) {
        Paint paint = new Paint();
        // Reads the file that renderBitmap has just extracted; if createFromFile throws, typeface
        // stays null and the paint uses the default font.
        File mTypefaceFile = new File(context.getFilesDir().getPath(), AppConfig.fontFile);
        Typeface typeface = null;
                try {
                    typeface = Typeface.createFromFile(mTypefaceFile);
                } catch (Exception e) {
                
                }
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextScaleX(scaleX);
        paint.setTypeface(typeface);
        paint.setColor(fontColor);
        if (shadowColor != 0) {
            // Small blur radius, shifted one pixel down.
            paint.setShadowLayer(0.1f, 0.0f, 1.0f, shadowColor);
        }
        return paint;
    }

    private void drawRotatedText(Canvas canvas, String text, float x, float y, Paint paint, float rotation) {
        // Rotation is about (x, y) and is undone after drawing, so the next call starts from an
        // unrotated canvas.
        if (rotation != 0) {
            canvas.rotate(rotation, x, y);
        }
        canvas.drawText(text, x, y, paint);
        if (rotation != 0) {
            canvas.rotate(-rotation, x, y);
            
        }
    }

    public Bitmap renderBitmap(BaseActivity activity, SignParams params, Bitmap baseBitmap) {
        AssetReader reader = new AssetReader();
        // Must run before createPaint, which loads the typeface from this file.
        reader.saveEntry(activity, params.fontPack, params.fontName, AppConfig.fontFile);
        String text = params.mainText;
        String subText = params.subText;
        Paint paint = createPaint(activity, params.textScaleX, params.fontColor, params.shadowColor, params.textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Centering example: a 300 pixel wide string gives mainX (500 - 300.1) / 2 = 99.95 on the
        // default canvas.
        float textWidth = bounds.width() + 0.1f;
        float textHeight = textHeight(paint);
        int canvasWidth;
        int canvasHeight;

        // A base bitmap fixes the canvas size; without one the canvas is 500 by 200.
        if (baseBitmap != null) {
            canvasWidth = baseBitmap.getWidth();
            canvasHeight = baseBitmap.getHeight();
        } else {
            canvasWidth = 500;
            canvasHeight = 200;
        }

        // RGB_565 has no alpha channel, so the output is opaque.
        Bitmap result = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);

        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            canvas.drawBitmap(baseBitmap, 0, 0, null);
            // The base bitmap is recycled here, so callers must not use it after this call.
            baseBitmap.recycle();
        } else if (params.backgroundColor != 0) {
            canvas.drawColor(params.backgroundColor);
        }

        // When both main coordinates are 0, the text is centered.
        float mainX = params.mainX;
        float mainY = params.mainY;
        float subX = params.subX;
        float subY = params.subY;

        if (mainX == 0 && mainY == 0) {
            mainX = (canvasWidth - textWidth) / 2.0f;
            // With textHeight -70 and height 200, mainY is (200 + 70) / 2 = 135, which is the
            // baseline passed to drawText.
            mainY = (canvasHeight - textHeight) / 2.0f;
        }

        drawRotatedText(canvas, text, mainX, mainY, paint, params.rotation);
        // The second pass one pixel to the right thickens the strokes.
        drawRotatedText(canvas, text, mainX + 1, mainY, paint, params.rotation);

        if (!TextUtils.isEmpty(subText)) {
            if (subX == 0 && subY == 0) {
                subX = (canvasWidth - textWidth) / 2.0f;
                // The sub text is centered with the main text's width and sits half of textHeight
                // from the main baseline; with textHeight -70 that is 135 - 35 = 100, above it.
                subY = (canvasHeight - textHeight) / 2.0f + textHeight / 2.0f;
            }

            drawRotatedText(canvas, subText, subX, subY, paint, params.rotation);
            drawRotatedText(canvas, subText, subX + 1, subY, paint, params.rotation);
        }

        canvas.save();
        canvas.restore();
        return result;
    }
}
