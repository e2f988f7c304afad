package com.fenrovo.landscapewallpaper;

import android.os.Bundle;

import com.fenrovo.glwallpaper.OpenGLActivity;

/**
 * A settings screen for a landscape scene: settings, which the edition's start creates, are loaded
 * before the screen is built.
 */
public class LandscapeActivity extends OpenGLActivity {
	public LandscapeSettings settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		settings.load();
		super.onCreate(savedInstanceState);
	}

	/** Saving reaches the preview and a running wallpaper, whose engines follow saved settings. */
	public void saveSettings() {
		settings.save();
	}
}
