/*
 * Decodes a raw GIF resource into a Movie and, while playing, redraws every 50 ms. Each frame is
 * picked by elapsed uptime modulo the movie length. pausedTime keeps the last position shown,
 * which lets setPaused(false) resume from that frame. The frame is scaled uniformly by the smaller
 * view-to-movie ratio and drawn from the top-left corner.
 */
package com.zenvito.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource with android.graphics.Movie, scaled to fit the view. Paused, it keeps the
 * frame it was showing.
 */
@SuppressWarnings("deprecation")
public class GifView extends View {
	private Movie movie;
	private long movieStart = 0;
	private int pausedTime = 0;
	private boolean paused = false;
	private final int frameDelayMs = 50;

	public GifView(Context context) {
		super(context);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		// A movieStart of 0 means "not started"; the next onDraw sets it to the current uptime.
		movieStart = 0;
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Shifts the start back by the position already played; for example, paused at 300 ms
			// and resumed at uptime 10000, movieStart becomes 9700, so the next draw computes 300
			// again.
			movieStart = SystemClock.uptimeMillis() - pausedTime;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			// A duration of 0 falls back to 1000 ms, which keeps the modulo from dividing by zero.
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			pausedTime = (int) ((now - movieStart) % duration);
		}
		movie.setTime(pausedTime);
		// For example, an 800x300 view and a 400x300 movie give min(2, 1) = 1, so the movie fits
		// the height and is not stretched.
		float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
		canvas.save();
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (!paused) {
			// Only a playing view schedules its next frame; a paused one redraws only when
			// invalidated.
			postInvalidateDelayed(frameDelayMs);
		}
	}
}
