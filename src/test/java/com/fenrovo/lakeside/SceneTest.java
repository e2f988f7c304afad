/*
 * Drives LakeSideEngine under Robolectric through a GLRenderer and reads the engine's fields after
 * each step. The shared setup builds the renderer, takes its engine, loads the saved settings and
 * gives it a 480x800 surface through Host. Tests then either draw single frames with a chosen
 * timer or run whole frames through Host.frames. They cover settings persistence, colour blending,
 * the time-of-day sky, plane placement, per-frame motion, running without framebuffer objects,
 * wave displacement, and how saved settings reach the running scene until the renderer is
 * released.
 */
package com.fenrovo.lakeside;

import android.content.Context;

import com.fenrovo.example.Host;
import com.fenrovo.glwallpaper.GLRenderer;
import com.fenrovo.landscapewallpaper.LandscapeEngine;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Settings;
import com.kaleghis.game.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

import standin.GLDriver;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private GLRenderer renderer;
	private LakeSideEngine scene;
	private GL10 gl;

	/** The renderer as a preview or the wallpaper builds it, with a 480x800 surface. */
	@Before
	public void startScene() {
		renderer = new GLRenderer(app, LakeSideEngine.class);
		scene = (LakeSideEngine) renderer.engine;
		scene.loadSettings();
		gl = Host.surface(renderer, 480, 800);
	}

	/**
	 * The first half pins the defaults of a fresh load. The second sets every setting away from
	 * its default, saves, and checks that a second instance loads the same values.
	 */
	@Test
	public void customSettingsRoundTripThroughTheBase() throws Exception {
		CustomSettings s = new CustomSettings(app);
		s.load();
		assertEquals(25, s.waveSize);
		assertEquals(1, s.background);
		assertEquals("", s.bgFilePath);
		assertEquals(52, s.distance);
		assertEquals(app.getResources().getInteger(R.integer.BalloonCountDefault), s.balloonCount);
		assertEquals(app.getResources().getInteger(R.integer.ParticleCountDefault), s.particleCount);
		assertEquals(app.getResources().getInteger(R.integer.CloudSpeedDefault), s.cloudSpeed);
		assertEquals(app.getResources().getInteger(R.integer.MoonSizeDefault), s.moonSize);
		assertFalse(s.trueColor);

		s.waveSize = 70; s.background = Helper.BG_VENICE; s.bgFilePath = "/x/venice.png"; s.distance = 9;
		s.balloonCount = 2; s.particleCount = 3; s.trueColor = true; s.cloudSpeed = 80; s.highClouds = false;
		s.lowClouds = false; s.silhouette = true; s.moonSize = 5; s.moonHorizontal = 6; s.moonVertical = 7;
		s.save();
		CustomSettings loaded = new CustomSettings(app);
		loaded.load();
		// The loop stops only at the superclass of Settings, so fields declared by Settings itself
		// are compared as well as those of CustomSettings; context and unlockSettings are left out
		// of the comparison.
		for (Class<?> c = CustomSettings.class; c != Settings.class.getSuperclass(); c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (!f.getName().equals("context") && !f.getName().equals("unlockSettings"))
					assertEquals(f.getName(), f.get(s), f.get(loaded));
	}

	@Test
	public void colorTransitionGoesChannelByChannelAlphaToo() {
		assertEquals(0x80ff0000, Util.colorTransition(0x80ff0000, 0xff00ff00, 0));
		assertEquals(0xff00ff00, Util.colorTransition(0x80ff0000, 0xff00ff00, 1));
		// Math.round rounds halves up. Alpha goes from 0x80 to 0xff as 128 + 127 * 0.5 = 191.5,
		// which rounds to 192 (0xc0). Red goes from 255 to 0, giving 127.5, which rounds to 128
		// (0x80). Green gives 0x80 the same way, and blue stays 0.
		assertEquals(0xc0808000, Util.colorTransition(0x80ff0000, 0xff00ff00, 0.5f));
	}

	@Test
	public void skyIsColouredByTheTimeOfDay() {
		// The timer counts milliseconds into the day, so 0 is midnight and 12 * 3600000 is noon;
		// midnight's sky matches the 0xff0a1030 colour used below, with red 0x0a and blue 0x30.
		scene.timer = 0;
		scene.draw(gl);
		assertEquals(0x0a / 255f, scene.square.red, 1e-3);
		assertEquals(0x30 / 255f, scene.square.blue, 1e-3);
		scene.timer = 12 * 3600000L;
		scene.draw(gl);
		assertEquals(0xee / 255f, scene.square.blue, 1e-3);
		// Halfway from the noon colour to the 14:00 one, and from 22:00 back to midnight's.
		scene.timer = 13 * 3600000L;
		scene.draw(gl);
		assertEquals(Util.colorTransition(0xff5aa8ee, 0xff6fb3ee, 0.5f), scene.dayFader.interval.getColor());
		scene.timer = 23 * 3600000L;
		scene.draw(gl);
		// At 23:00 the expected blend runs from the 22:00 colour toward midnight's, so the colours
		// wrap from the last hour of the day back to the first.
		assertEquals(Util.colorTransition(0xff101535, 0xff0a1030, 0.5f), scene.dayFader.interval.getColor());
	}

	@Test
	public void getYPutsThePlanesBottomAtTheBottomOfTheView() {
		// Taking 20 as the plane's height, as the subtraction of 10 implies, and 22.5 degrees as
		// the view's half-angle: at depth -100 the view's lower edge sits at -100 * tan(22.5°) ≈
		// -41.42, and the first argument lifts it by 3 to -38.42. So y should come out near
		// -28.42.
		Plane plane = new Plane(gl, null, 50, 20, 1, 1);
		float y = new LandscapeEngine().getY(3, -100, plane);
		assertEquals(-100 * Math.tan(Math.toRadians(22.5)) + 3, y - 10, 1e-3);
	}

	@Test
	public void framesMoveBalloonsRipplesCloudsAndBirds() {
		// One frame loads the default background image 1 and builds the houses. Balloon depths,
		// the ripple fingerprint and the cloud positions are then recorded so they can be compared
		// after 30 more frames.
		Host.frames(renderer, gl, 1);
		assertSame(Helper.getImage(1), scene.bg);
		assertNotNull(scene.houses);
		float[] balloonsZ = new float[scene.balloons.length];
		for (int i = 0; i < balloonsZ.length; i++)
			balloonsZ[i] = scene.balloons[i].z;
		String ripples = ripples();
		float high = scene.highClouds1.x, low = scene.lowClouds1.y;

		Host.frames(renderer, gl, 30);
		// The counter counts frames: 1, then 30 more.
		assertEquals(31, scene.counter);
		for (int i = 0; i < balloonsZ.length; i++)
			assertNotEquals(balloonsZ[i], scene.balloons[i].z, 1e-3);
		assertNotEquals(ripples, ripples());
		assertNotEquals(high, scene.highClouds1.x, 1e-4);
		assertNotEquals(low, scene.lowClouds1.y, 1e-4);
		for (LandscapeEngine.Bird b : scene.birds) {
			// Each bird stays between the near and far depths, and its y stays inside the band set
			// by birdsMinY and birdsMaxY. Here half is the view's half height at the bird's depth,
			// and a fraction f maps to (f * 2 - 1) * half, so 0 gives -half, 0.5 gives 0 and 1
			// gives half.
			assertTrue(b.z <= -scene.birdsNearZ && b.z >= -scene.birdsFarZ);
			float half = -b.z * LandscapeEngine.TAN;
			assertTrue(b.y >= (scene.birdsMinY * 2 - 1) * half - 1e-3 && b.y <= (scene.birdsMaxY * 2 - 1) * half + 1e-3);
		}
	}

	@Test
	public void withoutFramebufferObjectsOnlyTheSkyIsDrawn() {
		GL10 driver = GLDriver.create();
		// The proxy forwards every call to a GLDriver except the extensions query, which now lists
		// only GL_OES_texture_npot, so the engine sees no framebuffer object support.
		GL10 noFbo = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL11.class, GL11ExtensionPack.class }, (proxy, method, args) ->
						method.getName().equals("glGetString") && (Integer) args[0] == GL10.GL_EXTENSIONS
								? "GL_OES_texture_npot" : method.invoke(driver, args));
		// A fresh renderer is built so that surface creation happens on this GL rather than on the
		// one the setup already used.
		renderer = new GLRenderer(app, LakeSideEngine.class);
		scene = (LakeSideEngine) renderer.engine;
		scene.loadSettings();
		renderer.onSurfaceCreated(noFbo, null);
		renderer.onSurfaceChanged(noFbo, 480, 800);
		Host.frames(renderer, noFbo, 3);
		// Frames still run and houses are still built, but no framebuffer is made, leaving buffer
		// null.
		assertEquals(3, scene.counter);
		assertNotNull(scene.houses);
		assertNull(scene.buffer);
	}

	private String ripples() {
		// Joins each ripple's position and life into one string, so any ripple that moves or ages
		// changes it.
		StringBuilder s = new StringBuilder();
		for (Ripple r : scene.ripples)
			s.append(r.x).append(',').append(r.life).append(';');
		return s.toString();
	}

	@Test
	public void wavesMoveOnlyTheWaterRowsBelow42Percent() {
		// A wave size of 100 and a fixed counter give a definite displacement for one call to
		// rippleBufferWater.
		scene.cs.waveSize = 100;
		scene.counter = 7;
		scene.rippleBufferWater();
		Plane water = scene.waterBuffer;
		// Each row holds cols + 1 vertices of three floats, and h is 42 percent of the rows,
		// truncated. With 50 rows h is 21, so rows 1 to 20 must differ from buffOrig while row 0
		// and rows 21 to 50 must equal it.
		int perRow = (water.cols + 1) * 3, h = (int) (water.rows * .42f);
		for (int row = 0; row <= water.rows; row++) {
			float[] now = Arrays.copyOfRange(water.vertices, row * perRow, (row + 1) * perRow);
			float[] rest = Arrays.copyOfRange(scene.buffOrig, row * perRow, (row + 1) * perRow);
			assertEquals("row " + row, row == 0 || row >= h, Arrays.equals(now, rest));
		}
	}

	@Test
	public void savedSettingsReachTheStartedSceneUntilReleased() {
		Host.frames(renderer, gl, 1);
		CustomSettings s = new CustomSettings(app);
		s.load();
		s.background = Helper.BG_LONDON;
		s.particleCount = 5;
		s.balloonCount = 2;
		s.save();
		// The new counts show in the scene as soon as save returns, before any frame; the
		// background image changes only on the next frame.
		assertEquals(5, scene.ripples.length);
		assertEquals(2, scene.balloons.length);
		Host.frames(renderer, gl, 1);
		assertSame(Helper.getImage(Helper.BG_LONDON), scene.bg);

		// After release, saving no longer reaches the scene, so the ripple count stays at 5.
		renderer.release();
		s.particleCount = 9;
		s.save();
		assertEquals(5, scene.ripples.length);
	}

	@Test
	public void aMissingBackgroundFileFallsBackToTheDefault() {
		CustomSettings s = new CustomSettings(app);
		s.load();
		s.background = Helper.BG_CHICAGO;
		s.bgFilePath = "/nowhere/chicago_01.png";
		s.save();
		// After two frames the scene has met the missing file: it has saved the default background
		// 1 with an empty path and shows image 1.
		Host.frames(renderer, gl, 2);
		s.load();
		assertEquals(1, s.background);
		assertEquals("", s.bgFilePath);
		assertSame(Helper.getImage(1), scene.bg);
		assertNotNull(scene.houses);
	}
}
