package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A width by height grid of cols by rows cells centred on the origin. vertices holds 3 floats a
 * vertex, (cols+1)*(rows+1) vertices row by row, row 0 at the bottom. A bitmap becomes its texture;
 * without one the plane is untextured until texture is set.
 */
public class Plane {
	public int rows, cols;
	public float width, height;
	public float[] vertices;
	public Texture texture;
	public float red = 1, green = 1, blue = 1, alpha = 1;
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private int indexCount;

	public Plane(GL10 gl, Bitmap bitmap, float width, float height, int cols, int rows) {
		this(gl, bitmap, width, height, cols, rows, true);
	}

	/**
	 * flip puts the bitmap's first row at the top of the plane, as bitmaps are stored; pictures
	 * rendered by GL itself start at the bottom and pass false.
	 */
	public Plane(GL10 gl, Bitmap bitmap, float width, float height, int cols, int rows, boolean flip) {
		this.width = width;
		this.height = height;
		this.cols = cols;
		this.rows = rows;
		vertices = new float[(cols + 1) * (rows + 1) * 3];
		for (int row = 0, i = 0; row <= rows; row++) {
			for (int col = 0; col <= cols; col++) {
				vertices[i++] = -width / 2 + width * col / cols;
				vertices[i++] = -height / 2 + height * row / rows;
				vertices[i++] = 0;
			}
		}
		vertexBuffer = toBuffer(vertices);
		indexCount = cols * rows * 6;
		indexBuffer = ByteBuffer.allocateDirect(indexCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				short v = (short) (row * (cols + 1) + col), above = (short) (v + cols + 1);
				indexBuffer.put(new short[] { v, (short) (v + 1), above, (short) (v + 1), (short) (above + 1), above });
			}
		}
		indexBuffer.position(0);
		if (bitmap != null) {
			texture = new Texture(gl, bitmap);
			texture.setTextureCoordinates(generateTextureCoordinates(flip));
		}
	}

	public FloatBuffer generateTextureCoordinates(boolean flip) {
		float[] coordinates = new float[(cols + 1) * (rows + 1) * 2];
		for (int row = 0, i = 0; row <= rows; row++) {
			for (int col = 0; col <= cols; col++) {
				coordinates[i++] = (float) col / cols;
				coordinates[i++] = flip ? 1 - (float) row / rows : (float) row / rows;
			}
		}
		return toBuffer(coordinates);
	}

	/** Edits to vertices show once they are copied here. */
	public void copyVerticesToBuffer() {
		vertexBuffer.put(vertices).position(0);
	}

	public void setColor(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public void setColor(int color) {
		setColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
	}

	public void draw(GL10 gl) {
		if (texture != null) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.coordinates);
		} else {
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
		gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	static FloatBuffer toBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
