/*
 * Runs the lakeside scene as an OpenGL live wallpaper. Each wallpaper instance gets a MyEngine,
 * which builds a GLRenderer around LakeSideEngine and loads its settings. When trueColor is set,
 * it picks an 8-bit RGBA config and surface format. Home-screen scroll offsets are passed to the
 * renderer, and on destroy the renderer is released and dropped.
 */
package com.fenrovo.lakesidefull;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.fenrovo.glwallpaper.GLRenderer;
import com.fenrovo.lakeside.LakeSideEngine;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class GLLWPService extends GLWallpaperService {
    
	@Override
    public WallpaperService.Engine onCreateEngine() {
        return new MyEngine();
    }
    
    class MyEngine extends GLEngine {

    	GLRenderer renderer;

        public MyEngine() {
            super();
            renderer = new GLRenderer(GLLWPService.this, LakeSideEngine.class);
            // Settings must be loaded here, before trueColor is read on the next line and again in
            // onCreate.
            renderer.engine.loadSettings();
            // Asks for 8 bits each of red, green, blue and alpha with no depth or stencil buffer,
            // and does so before setRenderer is called.
            if (renderer.engine.settings.trueColor) setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            setRenderer(renderer);
            setRenderMode(RENDERMODE_CONTINUOUSLY);
        }
        
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
        	super.onCreate(surfaceHolder);
        	// Matches the surface pixel format to the 8888 config chosen in the constructor.
        	if (renderer.engine.settings.trueColor) surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        }

        @Override
        public void onOffsetsChanged (float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        	// Only the x and y fractions reach the renderer; the step and pixel offsets go to
        	// super alone.
        	renderer.changeOffset(xOffset, yOffset);
        	super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
        	
        }
        
        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
        }
        
        @Override
        public void onVisibilityChanged(boolean visible) {
        	super.onVisibilityChanged(visible);
		}

        @Override
        public void onDestroy() {
            Log.d("twintrees", "GLLWPService.MyEngine: onDestroy");
            super.onDestroy();
            // The null check and reset mean a repeated onDestroy skips release instead of
            // releasing the renderer twice.
            if (renderer != null) renderer.release();
            renderer = null;
        }
    }
}
