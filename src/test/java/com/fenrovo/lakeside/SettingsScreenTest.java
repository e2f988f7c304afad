/*
 * Opens the settings activity of both editions, the free lakeside one and lakesidefull, under
 * Robolectric and works it as a user would: picking backgrounds through the spinner's listener,
 * sliding seek bars and pressing buttons. After each action the test reloads CustomSettings from
 * storage to see what was saved, and reads the activity's preview engine, lse, to see what reached
 * it. The full edition downloads pictures from a PictureHost server on the loopback address,
 * reached through the http.proxyHost and http.proxyPort properties that the After method clears.
 * The free edition answers locked options with toasts and leaves the settings unchanged.
 */
package com.fenrovo.lakeside;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import com.fenrovo.example.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import standin.PictureHost;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both edition classes extend GLActivity, so most tests repeat the same steps for each.
	 */
	private final List<Class<? extends GLActivity>> editions = Arrays.asList(
			com.fenrovo.lakeside.LWPActivity.class, com.fenrovo.lakesidefull.LWPActivity.class);

	private static GLActivity open(Class<? extends GLActivity> edition) {
		GLActivity activity = Robolectric.buildActivity(edition).setup().get();
		// Past the start-up moment in which the spinner's own selection is ignored.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	private CustomSettings saved() {
		// Loads a fresh instance on each call, so it reflects what is stored now rather than any
		// in-memory copy the activity holds.
		CustomSettings s = new CustomSettings(app);
		s.load();
		return s;
	}

	private static void pick(GLActivity activity, int imageId) {
		// Converts the image id to its spinner position and calls the selection listener directly,
		// passing that position as both position and id, with no view.
		int position = Helper.bgPosition(imageId);
		activity.spnBackground.getOnItemSelectedListener().onItemSelected(activity.spnBackground, null, position, position);
	}

	private static void slide(SeekBar bar, int value) {
		// setProgress alone reports no touch, so onStopTrackingTouch is called to end the
		// simulated drag; saving is expected to follow from it.
		bar.setProgress(value);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@After
	public void noProxy() {
		// If left set, these properties would route later HTTP in the same JVM to a server that
		// has already stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void opensWithTheSavedValuesAndALivePreview() {
		CustomSettings s = saved();
		s.waveSize = 70; s.particleCount = 12; s.balloonCount = 3; s.distance = 80; s.background = Helper.BG_VENICE;
		s.save();
		for (Class<? extends GLActivity> edition : editions) {
			GLActivity activity = open(edition);
			// Each bar and the spinner show the saved values, and the label carries the value
			// after its caption.
			assertEquals(70, activity.sbWaveSize.getProgress());
			assertEquals("Wave size: 70", activity.txtWaveSize.getText().toString());
			assertEquals(12, activity.sbParticleCount.getProgress());
			assertEquals(3, activity.sbBalloonCount.getProgress());
			assertEquals(80, activity.sbDistance.getProgress());
			assertEquals(Helper.bgPosition(Helper.BG_VENICE), activity.spnBackground.getSelectedItemPosition());
			// mRenderer is GLSurfaceView's own field, read by reflection to show that the view
			// draws with the activity's renderer, whose engine is the preview lse carrying the
			// same settings.
			assertSame(activity.renderer, ReflectionHelpers.getField(activity.glview, "mRenderer"));
			assertSame(activity.renderer.engine, activity.lse);
			assertEquals(Helper.BG_VENICE, activity.lse.cs.background);
			assertEquals(70, activity.lse.cs.waveSize);
		}
	}

	@Test
	public void aBundledPickIsSavedAndShownWhileHeaderRowsDoNothing() {
		for (Class<? extends GLActivity> edition : editions) {
			GLActivity activity = open(edition);
			GL10 gl = Host.surface(activity.renderer, 480, 800);
			// A bundled picture is saved with an empty file path and shows after one frame.
			pick(activity, Helper.BG_LONDON);
			assertEquals(Helper.BG_LONDON, saved().background);
			assertEquals("", saved().bgFilePath);
			Host.frames(activity.renderer, gl, 1);
			assertSame(Helper.getImage(Helper.BG_LONDON), activity.lse.bg);
			assertNotNull(activity.lse.houses);

			// Position 0 is a header row, and selecting it leaves the saved background as it was.
			activity.spnBackground.getOnItemSelectedListener().onItemSelected(activity.spnBackground, null, 0, 0);
			assertEquals(Helper.BG_LONDON, saved().background);
		}
	}

	@Test
	public void theFullEditionDownloadsAPictureOnceAndSavesNothingWhenItFails() throws Exception {
		// A 64x16 PNG named chicago_01.png is served from a temporary folder on a free port (port
		// 0), and the proxy properties send the app's picture requests to that server.
		File served = Files.createTempDirectory("lwp").toFile();
		Bitmap picture = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(served, "chicago_01.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		HttpServer host = PictureHost.start(served, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(host.getAddress().getPort()));
		GLActivity activity = open(com.fenrovo.lakesidefull.LWPActivity.class);
		GL10 gl = Host.surface(activity.renderer, 480, 800);
		File root = new File(activity.getLwpRoot());
		// A Chicago file with a lower number already sits in the picture folder and is expected to
		// be deleted once the newer one is downloaded.
		File old = new File(root, "chicago_00.png");
		old.createNewFile();

		pick(activity, Helper.BG_CHICAGO);
		// The download runs off the test thread, so Host.await waits until a file path has been
		// saved.
		Host.await(() -> !saved().bgFilePath.isEmpty());
		File file = new File(root, "chicago_01.png");
		assertEquals(file.getAbsolutePath(), saved().bgFilePath);
		assertEquals(Helper.BG_CHICAGO, saved().background);
		assertEquals(new File(served, "chicago_01.png").length(), file.length());
		assertFalse(old.exists());
		// The info text keeps its last message, while its panel is hidden again after the
		// download.
		assertEquals("Downloading Chicago", activity.txtInfo.getText().toString());
		assertEquals(View.GONE, activity.llInfo.getVisibility());
		Host.frames(activity.renderer, gl, 1);
		assertSame(Helper.getImage(Helper.BG_CHICAGO), activity.lse.bg);
		assertEquals(file.getAbsolutePath(), activity.lse.cs.bgFilePath);

		// The server has no barn_02.png and answers 404. Once the panel is hidden again, the
		// failed download has saved nothing and Chicago stays chosen.
		pick(activity, Helper.BG_BARN);
		Host.await(() -> activity.txtInfo.getText().toString().equals("Downloading Barn")
				&& activity.llInfo.getVisibility() == View.GONE);
		assertFalse(new File(root, "barn_02.png").exists());
		assertEquals(Helper.BG_CHICAGO, saved().background);
		assertEquals(file.getAbsolutePath(), saved().bgFilePath);

		// With the server stopped and langgarn_02.png already in the folder, the pick is saved at
		// once from the local file, with no wait.
		host.stop(0);
		File there = new File(root, "langgarn_02.png");
		there.createNewFile();
		pick(activity, Helper.BG_LANGGARN);
		assertEquals(Helper.BG_LANGGARN, saved().background);
		assertEquals(there.getAbsolutePath(), saved().bgFilePath);
	}

	@Test
	public void theFreeEditionKeepsDownloadsAndWaveSizeLocked() {
		GLActivity activity = open(com.fenrovo.lakeside.LWPActivity.class);
		// Opening shows no toast, so the toasts read later come from the locked actions.
		assertEquals(0, ShadowToast.shownToastCount());
		pick(activity, Helper.BG_CHICAGO);
		assertEquals(app.getString(R.string.lockedDownloadableContent), ShadowToast.getTextOfLatestToast());
		assertEquals(1, saved().background);
		assertEquals(1, activity.cs.background);

		// The bar is dragged to 90, but the free edition answers with a toast, puts the bar back
		// to the default 25 and saves nothing new.
		slide(activity.sbWaveSize, 90);
		assertEquals(app.getString(R.string.lockedSettings), ShadowToast.getTextOfLatestToast());
		assertEquals(25, activity.sbWaveSize.getProgress());
		assertEquals(25, saved().waveSize);
	}

	@Test
	public void barsAreSavedAndReachThePreview() {
		for (Class<? extends GLActivity> edition : editions) {
			GLActivity activity = open(edition);
			// One frame is drawn first, so the preview scene has started before the bars change
			// it.
			Host.frames(activity.renderer, Host.surface(activity.renderer, 480, 800), 1);
			slide(activity.sbParticleCount, 7);
			assertEquals(7, saved().particleCount);
			assertEquals(7, activity.lse.ripples.length);
			slide(activity.sbBalloonCount, 4);
			assertEquals(4, saved().balloonCount);
			assertEquals(4, activity.lse.balloons.length);
			slide(activity.sbDistance, 10);
			assertEquals(10, saved().distance);
			assertEquals(10, activity.lse.cs.distance);
		}
		// Only the full edition lets the wave size change, so it is checked once, outside the
		// loop.
		GLActivity full = open(com.fenrovo.lakesidefull.LWPActivity.class);
		slide(full.sbWaveSize, 80);
		assertEquals(80, saved().waveSize);
		assertEquals(80, full.lse.cs.waveSize);
	}

	@Test
	public void buttonsOpenTheWallpaperChooserAndTheFullVersion() {
		for (Class<? extends GLActivity> edition : editions) {
			GLActivity activity = open(edition);
			// The set-wallpaper button starts the live wallpaper chooser with the GLLWPService of
			// the edition's own package preselected.
			activity.findViewById(R.id.btnSetWallpaper).performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
			ComponentName service = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
			assertEquals(edition.getPackage().getName() + ".GLLWPService", service.getClassName());

			// In both editions, the unlock button opens the store page for the lakesidefull
			// package.
			activity.findViewById(R.id.btnUnlockSettings).performClick();
			Intent store = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=com.fenrovo.lakesidefull", store.getDataString());
		}
	}
}
