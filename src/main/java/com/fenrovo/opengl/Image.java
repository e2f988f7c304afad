package com.fenrovo.opengl;

import android.graphics.Bitmap;

/**
 * A background picture: bundled as a drawable (resourceId) or downloaded as a file (filePath,
 * resourceId -1). Header rows of a list pass a resourceId of -2.
 */
public class Image {
	public int imageId;
	public int nameStringId;
	public int resourceId;
	public String filePath;
	public float width, height;
	public float distance;
	// The sky is transparent in the pictures, so they need alpha.
	public Bitmap.Config config = Bitmap.Config.ARGB_8888;

	public Image(int imageId, int nameStringId, int resourceId, float width, float height, float distance) {
		this.imageId = imageId;
		this.nameStringId = nameStringId;
		this.resourceId = resourceId;
		this.width = width;
		this.height = height;
		this.distance = distance;
	}

	public Image(int imageId, int nameStringId, String filePath, float width, float height, float distance) {
		this(imageId, nameStringId, -1, width, height, distance);
		this.filePath = filePath;
	}
}
