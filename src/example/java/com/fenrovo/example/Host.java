package com.fenrovo.example;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.android.internal.os.HandlerCaller;
import com.fenrovo.glwallpaper.GLRenderer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import standin.GLDriver;

import static org.robolectric.Shadows.shadowOf;

/** Plays the parts that Robolectric doesn't: the wallpaper host, and a GL surface for a preview. */
public class Host {

	/** Creates the service and its engine, attaches it, and calls it as the wallpaper host does. */
	public static WallpaperService.Engine startWallpaper(Class<? extends WallpaperService> serviceClass, int width, int height) {
		WallpaperService service = Robolectric.buildService(serviceClass).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(service, Looper.getMainLooper(), m -> {}, true));
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** The renderer that a wallpaper engine of either edition built. */
	public static GLRenderer renderer(WallpaperService.Engine engine) {
		return ReflectionHelpers.getField(engine, "renderer");
	}

	/** Gives a preview's renderer a surface, as a GLSurfaceView on a device would. */
	public static GL10 surface(GLRenderer renderer, int width, int height) {
		GL10 gl = GLDriver.create();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
		return gl;
	}

	public static void frames(GLRenderer renderer, GL10 gl, int count) {
		for (int i = 0; i < count; i++)
			renderer.onDrawFrame(gl);
	}

	/** Waits up to 10 s for the condition, running the main looper meanwhile. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
