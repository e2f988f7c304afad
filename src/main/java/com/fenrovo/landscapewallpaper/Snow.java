package com.fenrovo.landscapewallpaper;

/**
 * Snow flakes follow the home-screen scroll.
 */
public class Snow {
	public float xOffset;

	public void offset(float xOffset) {
		this.xOffset = xOffset;
	}
}
