package com.kaleghis.game;

public class Util {

	/**
	 * The colour amount of the way from from to to, channel by channel, alpha too. 0 gives from
	 * and 1 gives to.
	 */
	public static int colorTransition(int from, int to, float amount) {
		int color = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int a = (from >>> shift) & 0xff;
			int b = (to >>> shift) & 0xff;
			color |= Math.round(a + (b - a) * amount) << shift;
		}
		return color;
	}
}
