/*
 * Starts the wallpaper service of both editions on a 480x800 surface through Host.startWallpaper,
 * where a GLEngine render thread draws frames on its own, so the tests wait or sleep before
 * reading the scene. One test follows a scene from its first frames through scrolling, hiding and
 * destroy. The other checks that the trueColor setting decides the EGL config and the surface
 * format.
 */
package com.fenrovo.lakeside;

import android.app.Application;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;
import com.fenrovo.example.Host;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Class<? extends WallpaperService>> editions = Arrays.asList(
			com.fenrovo.lakeside.GLLWPService.class, com.fenrovo.lakesidefull.GLLWPService.class);

	@Test
	public void bothEditionsRenderScrollPauseAndEnd() throws Exception {
		CustomSettings s = new CustomSettings(app);
		s.load();
		s.background = Helper.BG_VENICE;
		s.save();
		for (Class<? extends WallpaperService> edition : editions) {
			WallpaperService.Engine engine = Host.startWallpaper(edition, 480, 800);
			LakeSideEngine scene = (LakeSideEngine) Host.renderer(engine).engine;
			// Frames run on the render thread, so the test waits until a few frames are drawn and
			// the houses exist.
			Host.await(() -> scene.counter > 3 && scene.houses != null);
			assertSame(Helper.getImage(Helper.BG_VENICE), scene.bg);

			engine.onOffsetsChanged(0.75f, 0, 0.25f, 0, -360, 0);
			assertEquals(0.75f, scene.xOffset, 0);

			// The first sleep lets a frame already under way finish; while hidden, the counter
			// must then stand still.
			engine.onVisibilityChanged(false);
			Thread.sleep(200);
			int counter = scene.counter;
			Thread.sleep(200);
			assertEquals(counter, scene.counter);

			Thread renderThread = ((GLWallpaperService.GLEngine) engine).renderThread;
			// Destroy is called twice and must not fail the second time. It joins the render
			// thread, so that thread has ended by the time it returns.
			engine.onDestroy();
			engine.onDestroy();
			assertFalse(renderThread.isAlive());
			// A save made after destroy must not reach the ended scene's settings.
			s.balloonCount = scene.balloons.length + 1;
			s.save();
			assertNotEquals(s.balloonCount, scene.cs.balloonCount);
		}
	}

	@Test
	public void trueColorAsksFor8888ConfigAndSurface() throws Exception {
		CustomSettings s = new CustomSettings(app);
		s.load();
		s.trueColor = true;
		for (Class<? extends WallpaperService> edition : editions) {
			s.save();
			WallpaperService.Engine engine = Host.startWallpaper(edition, 480, 800);
			// True colour asks for 8 bits each of red, green, blue and alpha, with no depth or
			// stencil, and for an RGBA_8888 surface; without it no config sizes are set.
			assertArrayEquals(new int[] { 8, 8, 8, 8, 0, 0 }, ((GLWallpaperService.GLEngine) engine).eglConfigSizes);
			assertEquals(PixelFormat.RGBA_8888, ((BaseSurfaceHolder) engine.getSurfaceHolder()).getRequestedFormat());
			engine.onDestroy();
		}
		s.trueColor = false;
		s.save();
		for (Class<? extends WallpaperService> edition : editions) {
			WallpaperService.Engine engine = Host.startWallpaper(edition, 480, 800);
			assertNull(((GLWallpaperService.GLEngine) engine).eglConfigSizes);
			assertNotEquals(PixelFormat.RGBA_8888, ((BaseSurfaceHolder) engine.getSurfaceHolder()).getRequestedFormat());
			engine.onDestroy();
		}
	}
}
