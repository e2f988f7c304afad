/*
 * Starts the free edition's activity: names the free GLLWPService as the service and creates
 * CustomSettings with unlockSettings left off, all before super.onCreate runs.
 */
package com.fenrovo.lakeside;

import android.os.Bundle;

public class LWPActivity extends GLActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		serviceName = "com.fenrovo.lakeside.GLLWPService";
		settings = new CustomSettings(this);
		cs = (CustomSettings)settings;
		super.onCreate(savedInstanceState);
	}
}
