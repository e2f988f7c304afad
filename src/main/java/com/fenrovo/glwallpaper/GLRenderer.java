package com.fenrovo.glwallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.fenrovo.landscapewallpaper.LandscapeEngine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders a landscape engine, for the wallpaper and for the settings screen's preview: the engine
 * of the given class is created and started on the context, set up for each new surface, and
 * ticked and drawn each frame.
 */
public class GLRenderer implements GLSurfaceView.Renderer {
	public LandscapeEngine engine;

	public GLRenderer(Context context, Class<? extends LandscapeEngine> engineClass) {
		try {
			engine = engineClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		engine.start(context);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A new surface has a new GL context, so everything the engine built is made again.
		engine.initialized = false;
		engine.init(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		engine.setSize(gl, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		engine.tick();
		engine.draw(gl);
	}

	public void changeOffset(float xOffset, float yOffset) {
		engine.setOffset(xOffset, yOffset);
	}

	public void release() {
		engine.release();
	}
}
