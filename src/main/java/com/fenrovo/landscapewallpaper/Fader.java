package com.fenrovo.landscapewallpaper;

import android.graphics.Color;

import com.kaleghis.game.Util;

/**
 * Fades through colours spread evenly over the day, the first at midnight, and back to the first.
 * setValue(timer), in milliseconds since midnight, puts the colour of that time in interval.
 */
public class Fader {
	public static final long DAY = 24 * 3600000L;
	public final Interval interval = new Interval();
	private final int[] colors;

	public Fader(int... colors) {
		this.colors = colors;
	}

	public void setValue(long timer) {
		double position = (double) (timer % DAY) / DAY * colors.length;
		int i = (int) position;
		interval.setColor(Util.colorTransition(colors[i], colors[(i + 1) % colors.length], (float) (position - i)));
	}

	public static class Interval {
		public float red, green, blue, alpha;
		private int color;

		public int getColor() {
			return color;
		}

		void setColor(int color) {
			this.color = color;
			red = Color.red(color) / 255f;
			green = Color.green(color) / 255f;
			blue = Color.blue(color) / 255f;
			alpha = Color.alpha(color) / 255f;
		}
	}
}
