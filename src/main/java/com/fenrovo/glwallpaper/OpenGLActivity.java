package com.fenrovo.glwallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrovo.landscapewallpaper.LandscapeEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A settings screen with a live preview of the engineClass scene in R.layout.main, a button that
 * sets serviceName as the live wallpaper, and downloads shown on the info line.
 */
public class OpenGLActivity extends Activity {
	public Class<? extends LandscapeEngine> engineClass;
	public String serviceName;
	public GLSurfaceView glview;
	public GLRenderer renderer;
	public LandscapeEngine le;
	public Handler handler;
	public long activityStartTime;
	public View llInfo;
	public TextView txtInfo;
	public ProgressBar pbInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStartTime = SystemClock.uptimeMillis();
		handler = new Handler();
		setContentView(R.layout.main);
		initRenderer();
		populateSpinners();
		setValues();
	}

	public void initRenderer() {
		glview = (GLSurfaceView) findViewById(R.id.glview);
		renderer = new GLRenderer(this, engineClass);
		le = renderer.engine;
		le.loadSettings();
		glview.setRenderer(renderer);
	}

	/** Finds the controls; the screens with settings add theirs. */
	public void populateSpinners() {
		llInfo = findViewById(R.id.llInfo);
		txtInfo = (TextView) findViewById(R.id.txtInfo);
		pbInfo = (ProgressBar) findViewById(R.id.pbInfo);
	}

	/** Shows the settings' values in the controls; the screens with settings fill theirs. */
	public void setValues() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		glview.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glview.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		renderer.release();
	}

	public void btnSetWallpaperClick(View v) {
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, serviceName));
		startActivity(intent);
	}

	/** The folder that downloads are saved in. */
	public String getLwpRoot() {
		return getFilesDir().getAbsolutePath();
	}

	/** A download has finished into filePath. */
	public void downloadComplete(String filePath) {
		llInfo.setVisibility(View.GONE);
	}

	/**
	 * execute(url, fileName, title) downloads url as fileName in getLwpRoot(), showing the title
	 * and the progress on the info line, then calls downloadComplete. A failed download leaves
	 * no file and calls nothing.
	 */
	public class DownloadImageTask extends AsyncTask<String, Integer, String> {
		private String title;

		@Override
		protected String doInBackground(String... params) {
			title = params[2];
			publishProgress(0);
			File file = new File(getLwpRoot(), params[1]);
			try {
				URLConnection connection = new URL(params[0]).openConnection();
				long length = connection.getContentLength();
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					long done = 0;
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						done += n;
						if (length > 0)
							publishProgress((int) (done * 100 / length));
					}
				}
				return file.getAbsolutePath();
			} catch (IOException e) {
				Log.e("lwp", "download failed: " + params[0], e);
				file.delete();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			llInfo.setVisibility(View.VISIBLE);
			txtInfo.setText(title);
			pbInfo.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String filePath) {
			if (filePath != null)
				downloadComplete(filePath);
			else
				llInfo.setVisibility(View.GONE);
		}
	}
}
