package com.zenvito.effect;

import android.view.View;

import com.zenvito.core.BaseActivity;

/**
 * A press animation: the view shrinks a little and springs back, then the callback runs.
 */
public class ButtonEffects {
	/**
	 * Each half of the animation takes this long, so the callback runs about 240 ms after the
	 * press.
	 */
	private final int stepMs = 120;

	public static ButtonEffects create(BaseActivity activity) {
		return new ButtonEffects();
	}

	/**
	 * The callback runs only when the spring-back ends normally. withEndAction does not run if the
	 * animation is cancelled.
	 */
	public void play(final View view, final Callbacks.ActionCallback callback) {
		view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(stepMs).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.animate().scaleX(1f).scaleY(1f).setDuration(stepMs).withEndAction(new Runnable() {
					@Override
					public void run() {
						callback.onDone();
					}
				});
			}
		});
	}
}
