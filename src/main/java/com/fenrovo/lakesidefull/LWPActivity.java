/*
 * Starts the wallpaper's activity: shows a long toast, names GLLWPService as the service, and
 * creates CustomSettings with unlockSettings on, all before super.onCreate runs.
 */
package com.fenrovo.lakesidefull;

import android.os.Bundle;
import android.widget.Toast;

import com.fenrovo.lakeside.CustomSettings;
import com.fenrovo.lakeside.GLActivity;

public class LWPActivity extends GLActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Toast.makeText(LWPActivity.this, "user@mail.example", Toast.LENGTH_LONG).show();
		serviceName = "com.fenrovo.lakesidefull.GLLWPService";
		settings = new CustomSettings(this);
		cs = (CustomSettings)settings;
		cs.unlockSettings = true;
		super.onCreate(savedInstanceState);
	}
}
