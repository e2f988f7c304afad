package com.fenrovo.opengl;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.glwallpaper.R;

/**
 * Settings saved in the one SharedPreferences file named by R.string.sharedPrefs. Subclasses add
 * their values in loadCustom and saveCustom, calling up to these.
 */
public class Settings {
	public Context context;
	public boolean trueColor;

	public Settings(Context context) {
		this.context = context;
	}

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(context.getString(R.string.sharedPrefs), Context.MODE_PRIVATE);
	}

	public void load() {
		loadCustom(getPrefs(context));
	}

	public void save() {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		saveCustom(editor);
		editor.commit();
	}

	public void loadCustom(SharedPreferences prefs) {
		trueColor = prefs.getBoolean("true_color", false);
	}

	public void saveCustom(SharedPreferences.Editor editor) {
		editor.putBoolean("true_color", trueColor);
	}
}
