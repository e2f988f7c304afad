/*
 * Runs an OpenGL live wallpaper: each engine builds a GLRenderer around LakeSideEngine, loads that
 * engine's settings and hands the renderer to the GL engine to draw continuously. When the
 * trueColor setting is on, the constructor asks for an 8-bit-per-channel EGL config and onCreate
 * gives the surface the matching RGBA_8888 format. Scroll offsets go to the renderer before the
 * base class sees them, and onDestroy releases the renderer and drops it.
 */
package com.fenrovo.lakeside;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.fenrovo.glwallpaper.GLRenderer;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class GLLWPService extends GLWallpaperService{
	
	@Override
	public Engine onCreateEngine() {
		return new MyEngine();
	}
	
	class MyEngine extends GLEngine{
		GLRenderer renderer;
		
		public MyEngine() {
			super();
			Log.d("twintrees","MyEngine.constructor");
			renderer = new GLRenderer(GLLWPService.this,LakeSideEngine.class);
			// Settings must be loaded here, because the trueColor checks below and in onCreate
			// read them.
			renderer.engine.loadSettings();
			
			if (renderer.engine.settings.trueColor) {
				// Asks for 8 bits each of red, green, blue and alpha, with no depth or stencil
				// bits, and does so before setRenderer is called.
				setEGLConfigChooser(8, 8, 8, 8, 0, 0);	
			}
			setRenderer(renderer);
            setRenderMode(RENDERMODE_CONTINUOUSLY);
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			Log.d("twintrees","MyEngine.onCreate");
			super.onCreate(surfaceHolder);
			if (renderer.engine.settings.trueColor) {
				Log.d("twintrees","setting true color");
				// Keeps the surface format in step with the 8888 EGL config chosen in the
				// constructor.
				surfaceHolder.setFormat(PixelFormat.RGBA_8888);
			}
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// The renderer gets the raw offsets, which Android gives as fractions from 0 to 1.
			renderer.changeOffset(xOffset, yOffset);
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			Log.d("twintrees","MyEngine.onSurfaceCreated");
			super.onSurfaceCreated(holder);
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			Log.d("twintrees","MyEngine.onSurfaceChanged");
			super.onSurfaceChanged(holder, format, width, height);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			Log.d("twintrees","MyEngine.onVisibilityChanged: "+visible);
			super.onVisibilityChanged(visible);
			
		}
		
		@Override
		public void onDestroy() {
			Log.d("twintrees", "GLLWPService.MyEngine: onDestroy");
			super.onDestroy();
			// After one onDestroy the field is null, so a repeated call skips release.
			if (renderer!=null) renderer.release();
			renderer = null;
		}
		
	}
	
	

}
