/*
 * Stand-in for the GLWallpaperService library, which no registry serves: a small replacement
 * written from this project's callers. Each GLEngine runs its renderer on a render thread of its
 * own: surface created, surface changed, then frame after frame while visible; the thread ends on
 * destroy. No GL runs here: the renderer draws with the GL driver stand-in, standin.GLDriver.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.opengles.GL10;

import standin.GLDriver;

public class GLWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new GLEngine();
	}

	public class GLEngine extends Engine {
		public static final int RENDERMODE_CONTINUOUSLY = 1;

		/** The red, green, blue, alpha, depth and stencil sizes asked for; null for the default. */
		public int[] eglConfigSizes;
		public int renderMode = RENDERMODE_CONTINUOUSLY;
		public Thread renderThread;
		private GLSurfaceView.Renderer renderer;
		private boolean newSurface, newSize, sized, visible, destroyed;
		private int width, height;

		public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
			eglConfigSizes = new int[] { red, green, blue, alpha, depth, stencil };
		}

		/** Starts the render thread. */
		public void setRenderer(GLSurfaceView.Renderer renderer) {
			this.renderer = renderer;
			renderThread = new Thread(this::render, "GLThread");
			renderThread.start();
		}

		/** Only continuous rendering is served. */
		public void setRenderMode(int renderMode) {
			this.renderMode = renderMode;
		}

		@Override
		public synchronized void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			newSurface = true;
			notifyAll();
		}

		@Override
		public synchronized void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.width = width;
			this.height = height;
			newSize = true;
			notifyAll();
		}

		@Override
		public synchronized void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			this.visible = visible;
			notifyAll();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			synchronized (this) {
				destroyed = true;
				notifyAll();
			}
			try {
				if (renderThread != null)
					renderThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		private void render() {
			GL10 gl = GLDriver.create();
			try {
				while (true) {
					boolean create, resize, draw;
					int w, h;
					synchronized (this) {
						while (!destroyed && !newSurface && !newSize && !(visible && sized))
							wait();
						if (destroyed)
							return;
						create = newSurface;
						resize = newSize;
						sized |= newSize;
						newSurface = newSize = false;
						draw = visible && sized;
						w = width;
						h = height;
					}
					if (create)
						renderer.onSurfaceCreated(gl, null);
					if (resize)
						renderer.onSurfaceChanged(gl, w, h);
					if (draw) {
						renderer.onDrawFrame(gl);
						Thread.sleep(16);
					}
				}
			} catch (InterruptedException e) {
				// ended
			}
		}
	}
}
