/*
 * Builds its layout in code: a preview view above four 0–255 sliders for alpha, red, green and
 * blue, each seeded from the starting colour. Every slider change recomputes getColor and repaints
 * the preview. setOptionEnabled shows or hides the alpha slider, and while it is hidden getColor
 * forces alpha to 255. OK passes getColor to the listener, and Cancel has no listener.
 */
package com.zenvito.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour with one slider per channel and a preview swatch. The alpha slider shows only
 * when the option is enabled. OK hands the colour to the listener.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private SeekBar alphaBar;
	private SeekBar redBar;
	private SeekBar greenBar;
	private SeekBar blueBar;
	private View preview;

	public ColorPickerDialog(Context context, int color, final OnColorChangedListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		preview = new View(context);
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
		alphaBar = addBar(layout, Color.alpha(color));
		redBar = addBar(layout, Color.red(color));
		greenBar = addBar(layout, Color.green(color));
		blueBar = addBar(layout, Color.blue(color));
		// The alpha slider keeps the starting alpha but stays hidden until setOptionEnabled(true);
		// for example, 0x80FF0000 previews as opaque red, then as half-transparent red once
		// enabled.
		alphaBar.setVisibility(View.GONE);
		// addBar calls setProgress before attaching the listener, so the seeded values fire no
		// callbacks; this paints the first preview after all four bars exist, since getColor reads
		// every one of them.
		preview.setBackgroundColor(getColor());
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onColorChanged(getColor());
				dialog.dismiss();
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	private SeekBar addBar(LinearLayout layout, int value) {
		SeekBar bar = new SeekBar(getContext());
		// 255 matches the range of one colour channel, so a slider's progress is used directly as
		// that channel.
		bar.setMax(255);
		bar.setProgress(value);
		bar.setOnSeekBarChangeListener(this);
		layout.addView(bar);
		return bar;
	}

	/**
	 * Without the alpha option the colour is opaque.
	 */
	public int getColor() {
		// The visibility of the alpha slider, not a separate flag, decides whether alpha counts.
		int alpha = alphaBar.getVisibility() == View.VISIBLE ? alphaBar.getProgress() : 255;
		return Color.argb(alpha, redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
	}

	public void setOptionEnabled(boolean enabled) {
		alphaBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
		// Repaints because toggling the alpha slider changes getColor even though no slider moved.
		preview.setBackgroundColor(getColor());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Fires for every bar, whether moved by the user or by code, so the preview always matches
		// getColor.
		preview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
