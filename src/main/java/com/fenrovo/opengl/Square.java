package com.fenrovo.opengl;

import javax.microedition.khronos.opengles.GL10;

/**
 * An untextured quad centred on the origin. alpha fades the whole colour, which is drawn
 * premultiplied for the GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending the scene uses.
 */
public class Square {
	public float red = 1, green = 1, blue = 1, a = 1;
	public float alpha = 1;
	private java.nio.FloatBuffer vertexBuffer;

	public Square(float width, float height) {
		setSize(width, height);
	}

	public void setSize(float width, float height) {
		float w = width / 2, h = height / 2;
		vertexBuffer = Plane.toBuffer(new float[] { -w, -h, 0, w, -h, 0, -w, h, 0, w, h, 0 });
	}

	public void setColor(float red, float green, float blue, float a) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.a = a;
	}

	public void draw(GL10 gl) {
		float f = a * alpha;
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(red * f, green * f, blue * f, f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
