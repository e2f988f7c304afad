/*
 * Adds cloud, silhouette and moon values to the base settings. loadCustom reads each key,
 * defaulting to a resource value or true, and saveCustom writes the same keys; both call up first
 * so trueColor is kept.
 */
package com.fenrovo.landscapewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.fenrovo.glwallpaper.R;
import com.fenrovo.opengl.Settings;

/**
 * The landscape's saved values. unlockSettings is not saved: each edition's start sets it.
 */
public class LandscapeSettings extends Settings {
	/**
	 * tick moves each cloud layer 0.05 * cloudSpeed / 100 a frame, so 100 gives 0.05.
	 */
	public int cloudSpeed;
	public boolean highClouds, lowClouds, silhouette;
	/**
	 * init reads moonSize only when a surface is created. draw puts the moon at moonHorizontal -
	 * 100, moonVertical - 150, so 100 and 150 centre it before the scroll pan.
	 */
	public int moonSize, moonHorizontal, moonVertical;
	public boolean unlockSettings;

	public LandscapeSettings(Context context) {
		super(context);
	}

	public void loadCustom(SharedPreferences prefs) {
		super.loadCustom(prefs);
		Resources res = context.getResources();
		cloudSpeed = prefs.getInt("cloud_speed", res.getInteger(R.integer.CloudSpeedDefault));
		highClouds = prefs.getBoolean("high_clouds", true);
		lowClouds = prefs.getBoolean("low_clouds", true);
		silhouette = prefs.getBoolean("silhouette", res.getBoolean(R.bool.SilhouetteDefault));
		moonSize = prefs.getInt("moon_size", res.getInteger(R.integer.MoonSizeDefault));
		moonHorizontal = prefs.getInt("moon_horizontal", res.getInteger(R.integer.MoonHorizontalDefault));
		moonVertical = prefs.getInt("moon_vertical", res.getInteger(R.integer.MoonVerticalDefault));
	}

	public void saveCustom(SharedPreferences.Editor editor) {
		super.saveCustom(editor);
		editor.putInt("cloud_speed", cloudSpeed);
		editor.putBoolean("high_clouds", highClouds);
		editor.putBoolean("low_clouds", lowClouds);
		editor.putBoolean("silhouette", silhouette);
		editor.putInt("moon_size", moonSize);
		editor.putInt("moon_horizontal", moonHorizontal);
		editor.putInt("moon_vertical", moonVertical);
	}
}
