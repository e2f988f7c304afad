/*
 * Drives both editions through the Host helpers. Each wallpaper service is started and attached at
 * 480 by 800, left for 3 s of real time, scrolled, read and destroyed. Each settings activity is
 * then built and its controls read, and its preview renderer is given a surface and 60 frames
 * before its scene is read. describe turns a LakeSideEngine's public fields into one line of
 * output.
 */
package com.fenrovo.lakeside;

import android.service.wallpaper.WallpaperService;

import com.fenrovo.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * The README's start: plays the wallpaper host for each edition's service for a few seconds, then
 * opens each edition's settings screen and runs its preview, printing what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		for (Class<? extends WallpaperService> service : Arrays.asList(
				com.fenrovo.lakeside.GLLWPService.class, com.fenrovo.lakesidefull.GLLWPService.class)) {
			WallpaperService.Engine engine = Host.startWallpaper(service, 480, 800);
			Thread.sleep(3000);
			// Offset 0.25 with step 0.25 is the second of five home screens, a quarter of the way
			// across; describe prints the xOffset the scene ends with.
			engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, -120, 0);
			// The cast needs each edition's renderer to hold a LakeSideEngine.
			System.out.println(service.getName() + " after 3 s: " + describe((LakeSideEngine) Host.renderer(engine).engine));
			engine.onDestroy();
		}
		for (Class<? extends GLActivity> screen : Arrays.asList(
				com.fenrovo.lakeside.LWPActivity.class, com.fenrovo.lakesidefull.LWPActivity.class)) {
			GLActivity activity = Robolectric.buildActivity(screen).setup().get();
			System.out.println(screen.getName() + " shows: background \"" + activity.spnBackground.getSelectedItem()
					+ "\" (" + activity.spnBackground.getCount() + " choices), " + activity.txtWaveSize.getText()
					+ ", " + activity.txtParticleCount.getText() + ", " + activity.txtBalloonCount.getText()
					+ ", " + activity.txtDistance.getText() + ", buttons \"" + activity.<android.widget.Button>findViewById(
					R.id.btnSetWallpaper).getText() + "\" and \"" + activity.<android.widget.Button>findViewById(
					R.id.btnUnlockSettings).getText() + "\"");
			GL10 gl = Host.surface(activity.renderer, 480, 800);
			Host.frames(activity.renderer, gl, 60);
			System.out.println("  preview after 60 frames: " + describe(activity.lse));
		}
	}

	private static String describe(LakeSideEngine scene) {
		// timer holds milliseconds since local midnight, so 45,000,000 gives 750 minutes, printed
		// as 12:30.
		long minutes = scene.timer / 60000;
		// balloons[0] needs at least one balloon.
		return String.format("%d frames at %02d:%02d, sky #%08x, background \"%s\", %d balloons (first at %.1f, %.1f, %.1f),"
				+ " %d ripples, wave size %d, distance %d, high clouds at x %.2f, scrolled to %.2f",
				scene.counter, minutes / 60, minutes % 60, scene.dayFader.interval.getColor(),
				scene.context.getString(scene.bg.nameStringId), scene.balloons.length, scene.balloons[0].x,
				scene.balloons[0].y, scene.balloons[0].z, scene.ripples.length, scene.cs.waveSize, scene.cs.distance,
				scene.highClouds1.x, scene.xOffset);
	}
}
