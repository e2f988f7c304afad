package com.fenrovo.landscapewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLU;

import com.fenrovo.glwallpaper.R;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Settings;
import com.fenrovo.opengl.Square;
import com.fenrovo.opengl.Texture;

import java.io.File;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

/**
 * The landscape that scenes draw on: a sky coloured by the time of day, the sun, the moon, two
 * layers of clouds and birds, seen through a 45 degree perspective that the home-screen scroll
 * pans. Once started it follows the saved settings until released.
 */
public class LandscapeEngine {
	// tan(22.5°): half the view's height at depth z is -z*TAN.
	public static final float TAN = 0.41421357f;
	static final float CLOUDS = 100;

	public Context context;
	public Settings settings;
	public LandscapeSettings ls;
	public boolean initialized;
	public boolean enableLandscapeDraw = true;
	public boolean landscapeMode;
	public int width, height;
	public int counter;
	public long timer;
	public float xOffset, yOffset;
	public Random rand = new Random();

	public Square square;
	public Plane sun, moon, highClouds, lowClouds, bird;
	public PointF highClouds1 = new PointF(), highClouds2 = new PointF(), lowClouds1 = new PointF(), lowClouds2 = new PointF();
	public Fader dayFader, dayFader2, dayFader3, highCloudFader, lowCloudFader;
	public Bird[] birds;
	public float birdsNearZ = 10, birdsFarZ = 30, birdsMinY = 0.3f, birdsMaxY = 0.8f;
	public float sunHigh = 0.7f;

	private int maxSize;
	private SharedPreferences.OnSharedPreferenceChangeListener settingsListener;

	public static class Bird {
		public float x, y, z;
	}

	public void start(Context context) {
		this.context = context;
		settingsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
				loadSettings();
				applySettings();
			}
		};
		Settings.getPrefs(context).registerOnSharedPreferenceChangeListener(settingsListener);
	}

	/** Stops following the saved settings. */
	public void release() {
		Settings.getPrefs(context).unregisterOnSharedPreferenceChangeListener(settingsListener);
	}

	public void setSettings(Settings settings) {
		this.settings = settings;
		ls = (LandscapeSettings) settings;
	}

	public void loadSettings() {
		settings.load();
	}

	/** The landscape reads its settings frame by frame; scenes apply what they build from them. */
	public void applySettings() {
	}

	public void init(GL10 gl) {
		int[] size = new int[1];
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, size, 0);
		maxSize = size[0];
		square = new Square(1, 1);
		sun = loadPlane(gl, R.drawable.sun, 40, 40);
		moon = loadPlane(gl, R.drawable.moon, ls.moonSize, ls.moonSize);
		highClouds = loadPlane(gl, R.drawable.clouds2, CLOUDS, CLOUDS);
		lowClouds = loadPlane(gl, R.drawable.clouds2, CLOUDS, CLOUDS);
		highClouds2.x = CLOUDS;
		lowClouds2.y = CLOUDS;
		bird = loadPlane(gl, R.drawable.crow1, 1, 0.5f);
		birds = new Bird[context.getResources().getInteger(R.integer.BirdCountDefault)];
		for (int i = 0; i < birds.length; i++)
			birds[i] = new Bird();

		// One colour every two hours from midnight: night, dawn at 6:00, day, dusk at 18:00.
		dayFader = new Fader(0xff0a1030, 0xff0a1030, 0xff1a2050, 0xffe0906a, 0xff8ec5f0, 0xff6fb3ee,
				0xff5aa8ee, 0xff6fb3ee, 0xff8ec5f0, 0xfff09060, 0xff2a2a60, 0xff101535);
		dayFader2 = new Fader(0xff303050, 0xff303050, 0xff404060, 0xffe0b0a0, 0xffe0f0ff, 0xffffffff,
				0xffffffff, 0xffffffff, 0xffe0f0ff, 0xfff0b090, 0xff404070, 0xff303050);
		dayFader3 = new Fader(0xff202030, 0xff202030, 0xff303040, 0xff906060, 0xffd0d0d0, 0xffffffff,
				0xffffffff, 0xffffffff, 0xffd0d0d0, 0xffa06040, 0xff303040, 0xff202030);
		highCloudFader = new Fader(0x40303040, 0x40303040, 0x60404050, 0xffffb080, 0xffffffff, 0xffffffff,
				0xffffffff, 0xffffffff, 0xffffffff, 0xffffa070, 0x60404060, 0x40303040);
		lowCloudFader = new Fader(0x60202030, 0x60202030, 0x80303040, 0xffe09070, 0xfff0f0f0, 0xffffffff,
				0xffffffff, 0xffffffff, 0xfff0f0f0, 0xffe08060, 0x80303050, 0x60202030);
		initialized = true;
	}

	private Plane loadPlane(GL10 gl, int resourceId, float width, float height) {
		Bitmap bmp = loadBitmap(resourceId, -2, Bitmap.Config.ARGB_8888);
		Plane plane = new Plane(gl, bmp, width, height, 1, 1);
		bmp.recycle();
		return plane;
	}

	public void tick() {
		counter++;
		long now = System.currentTimeMillis();
		timer = (now + TimeZone.getDefault().getOffset(now)) % Fader.DAY;

		float step = 0.05f * ls.cloudSpeed / 100f;
		for (PointF p : new PointF[] { highClouds1, highClouds2 }) {
			p.x -= step;
			if (p.x < -CLOUDS)
				p.x += 2 * CLOUDS;
		}
		for (PointF p : new PointF[] { lowClouds1, lowClouds2 }) {
			p.y -= step;
			if (p.y < -CLOUDS)
				p.y += 2 * CLOUDS;
		}

		// Birds fly to the right; one past the edge of the view at its depth starts again at the
		// left edge. The first flight starts anywhere across the view.
		for (Bird b : birds) {
			if (b.z == 0)
				flyIn(b, rand.nextFloat() * 2 - 1);
			b.x += 0.02f;
			if (b.x > -b.z * TAN * width / height)
				flyIn(b, -1);
		}
	}

	private void flyIn(Bird b, float across) {
		b.z = -(birdsNearZ + rand.nextFloat() * (birdsFarZ - birdsNearZ));
		float half = -b.z * TAN;
		b.x = across * half * width / height;
		b.y = (birdsMinY + rand.nextFloat() * (birdsMaxY - birdsMinY)) * 2 * half - half;
	}

	public void draw(GL10 gl) {
		dayFader.setValue(timer);
		dayFader2.setValue(timer);
		dayFader3.setValue(timer);
		Fader.Interval sky = dayFader.interval;
		square.setColor(sky.red, sky.green, sky.blue, 1);
		gl.glClearColor(sky.red, sky.green, sky.blue, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45, width / (float) height, 1, 1000);
		// Scrolling from the first home screen (0) to the last (1) pans what is near across the
		// spare width of the scene.
		gl.glTranslatef((0.5f - xOffset) * (landscapeMode ? 0.3f : 0.8f), 0, 0);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		if (enableLandscapeDraw) {
			gl.glTranslatef(0, 0, -380);
			square.setSize(400, 400);
			square.draw(gl);
			drawSun(gl);
			gl.glLoadIdentity();
			gl.glTranslatef(ls.moonHorizontal - 100, ls.moonVertical - 150, -370);
			moon.draw(gl);
			drawClouds(gl);
			drawBirds(gl);
		}
	}

	/** The sun is up from 6:00 to 18:00, crossing the view and highest, at sunHigh, at noon. */
	public void drawSun(GL10 gl) {
		float day = (timer - 6 * 3600000f) / (12 * 3600000f);
		if (day <= 0 || day >= 1)
			return;
		float half = 370 * TAN;
		gl.glLoadIdentity();
		gl.glTranslatef((day * 2 - 1) * half * width / height, (2 * sunHigh * (float) Math.sin(Math.PI * day) - 1) * half, -370);
		sun.draw(gl);
	}

	public void drawClouds(GL10 gl) {
		highCloudFader.setValue(timer);
		lowCloudFader.setValue(timer);
		Fader.Interval c = highCloudFader.interval;
		highClouds.setColor(c.red, c.green, c.blue, c.alpha);
		c = lowCloudFader.interval;
		lowClouds.setColor(c.red, c.green, c.blue, c.alpha);
		for (int i = 0; i < 2; i++) {
			gl.glLoadIdentity();
			gl.glTranslatef(0, 5, -30);
			gl.glRotatef(66, 1, 0, 0);
			if (ls.highClouds) {
				gl.glPushMatrix();
				gl.glTranslatef(i == 0 ? highClouds1.x : highClouds2.x, -50, 0);
				highClouds.draw(gl);
				gl.glPopMatrix();
			}
			if (ls.lowClouds) {
				gl.glTranslatef(10, i == 0 ? lowClouds1.y : lowClouds2.y, 10);
				lowClouds.draw(gl);
			}
		}
	}

	public void drawBirds(GL10 gl) {
		for (Bird b : birds) {
			gl.glLoadIdentity();
			gl.glTranslatef(b.x, b.y, b.z);
			bird.draw(gl);
		}
	}

	/** The projection is set each frame in draw, where the scroll pans it. */
	public void setSize(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		landscapeMode = width > height;
		gl.glViewport(0, 0, width, height);
	}

	/** The y at depth z (negative) that puts the plane's bottom at the bottom of the view, plus y. */
	public float getY(float y, float z, Plane plane) {
		return z * TAN + plane.height / 2 + y;
	}

	/** The largest texture side the GL allows, asked in init. */
	public int getMaxSize() {
		return maxSize;
	}

	public void clearTexture(GL10 gl, Texture texture) {
		gl.glDeleteTextures(1, new int[] { texture.textureId }, 0);
	}

	/** size is the side to scale to; -2 keeps the picture's own size. */
	public Bitmap loadBitmap(int resourceId, int size, Bitmap.Config config) {
		return scaled(BitmapFactory.decodeResource(context.getResources(), resourceId, options(config)), size);
	}

	/** A file that is missing or no picture gives null. */
	public Bitmap loadBitmap(String path, int size, Bitmap.Config config) {
		if (!new File(path).isFile())
			return null;
		return scaled(BitmapFactory.decodeFile(path, options(config)), size);
	}

	private static BitmapFactory.Options options(Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		options.inScaled = false;
		return options;
	}

	private static Bitmap scaled(Bitmap bmp, int size) {
		return bmp == null || size < 0 ? bmp : Bitmap.createScaledBitmap(bmp, size, size, true);
	}

	public void setOffset(float xOffset, float yOffset) {
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}
}
