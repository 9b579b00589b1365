/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead.ui.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/** Plays a GIF file: a(path) loads it, c() starts it, d() stops it. */
public class GifView extends View {
	private Movie movie;
	private long start;
	private boolean playing;

	public GifView(Context context) {
		super(context);
	}

	public void a(String path) {
		movie = Movie.decodeFile(path);
	}

	public void c() {
		playing = true;
		start = SystemClock.uptimeMillis();
		invalidate();
	}

	public void d() {
		playing = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		if (movie.duration() > 0) {
			movie.setTime((int) ((SystemClock.uptimeMillis() - start) % movie.duration()));
		}
		movie.draw(canvas, 0, 0);
		if (playing) {
			invalidate();
		}
	}
}
