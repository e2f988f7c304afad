/*
 * Extends the landscape settings with this wallpaper's own values: wave size, background id,
 * background file path, distance, balloon count and particle count. loadCustom reads each value
 * from SharedPreferences after the parent has loaded its own values, and saveCustom writes them
 * back under the same keys, so a key renamed in one method must also be renamed in the other.
 */
package com.fenrovo.lakeside;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.landscapewallpaper.LandscapeSettings;

public class CustomSettings extends LandscapeSettings {

    public int background;
    public int balloonCount;
    public String bgFilePath;
    public int distance;
    public int particleCount;
    public int waveSize;

    public CustomSettings(Context _context) {
        super(_context);
    }

    public void loadCustom(SharedPreferences prefs) {
        super.loadCustom(prefs);

        // Defaults when nothing is saved yet: wave size 25, background New York, distance 52, and
        // an empty file path.
        waveSize = prefs.getInt("wave_size", 25);
        background = prefs.getInt("background", Helper.BG_NEW_YORK);
        bgFilePath = prefs.getString("bg_filepath", "");
        distance = prefs.getInt("distance", 52);
        // The balloon and particle defaults come from integer resources read through the inherited
        // context, not from fixed numbers.
        balloonCount = prefs.getInt("balloon_count"
                ,context.getResources().getInteger(R.integer.BalloonCountDefault));
        particleCount = prefs.getInt("particle_count"
                ,context.getResources().getInteger(R.integer.ParticleCountDefault));
    }

    public void saveCustom(SharedPreferences.Editor editor) {
        super.saveCustom(editor);

        editor.putInt("wave_size", waveSize);
        editor.putInt("background", background);
        editor.putString("bg_filepath", bgFilePath);
        editor.putInt("distance", distance);
        editor.putInt("balloon_count", balloonCount);
        editor.putInt("particle_count",particleCount);
    }
}
