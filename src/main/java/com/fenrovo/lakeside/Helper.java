/*
 * Catalogues background scenes as integer ids, an ordered table of Image entries and lookups over
 * that table. The table mixes resource-backed images with file-name images, and two -1 entries
 * mark where each group starts. getImage and bgPosition both scan the table for a matching
 * imageId: getImage returns the entry or null, and bgPosition returns its index or falls back to
 * 1. bgDistance gives each id a depth on its own, apart from the table.
 */
package com.fenrovo.lakeside;

import com.fenrovo.opengl.Image;

public class Helper {
	/**
	 * Ids are compared with Image.imageId. Their numeric order is not the table order: BG_LONDON
	 * is 2 but sits at index 3, so an id can never be used as an index.
	 */
	public final static int BG_NEW_YORK = 1;
	public final static int BG_LONDON = 2;
	public final static int BG_HAMMARBY_SJOSTAD = 3;
	public final static int BG_VENICE = 4;
	public final static int BG_MOUNTAINS1 = 5;
	public final static int BG_EILEAN_DONAN = 6;
	public final static int BG_TORONTO = 7;
	public final static int BG_LANGGARN = 8;
	public final static int BG_SANFRANCISCO = 9;
	public final static int BG_STOCKHOLM = 10;
	public final static int BG_SYDNEY = 11;
	public final static int BG_HONGKONG = 12;
	public final static int BG_DUBAI = 13;
	public final static int BG_PALM_TREE_BEACH = 14;
	public final static int BG_BARN = 15;
	public final static int BG_PARIS = 16;
	public final static int BG_SEATTLE = 17;
	public final static int BG_IRON_MOSQUE = 18;
	public final static int BG_CHICAGO = 19;
	
	/**
	 * Array order is the index that bgPosition returns. Entries with id -1 match no BG_ constant.
	 * The last argument should agree with bgDistance, e.g. -150 for Stockholm and -30 for the
	 * palm tree beach.
	 */
	public final static Image[] images = {
		new Image(-1, R.string.bundled, -2, 0,0,-200),	
		new Image(BG_EILEAN_DONAN, R.string.eileanDonan, R.drawable.eilean_donan, 1, 0.25f,-200),
		new Image(BG_HAMMARBY_SJOSTAD, R.string.hammarbySjostad, R.drawable.landscape, 1, 0.125f,-200),
		new Image(BG_LONDON, R.string.london, R.drawable.london, 1, 0.5f,-200),
		new Image(BG_MOUNTAINS1, R.string.mountains1, R.drawable.mountains1, 1, 0.25f,-200),
		new Image(BG_NEW_YORK, R.string.newYork, R.drawable.manhattan, 1, 0.5f,-200),
		new Image(BG_VENICE, R.string.venice, R.drawable.venice, 1, 0.5f,-200),
		new Image(-1, R.string.downloadable, -2, 0,0,-200),
		new Image(BG_LANGGARN, R.string.langgarn, "langgarn_02.png", 1, 0.25f,-200),
		new Image(BG_BARN, R.string.barn, "barn_02.png", 1, 0.5f,-200),
		new Image(BG_CHICAGO, R.string.chicago, "chicago_01.png", 1, 0.25f,-200),
		new Image(BG_DUBAI, R.string.dubai, "dubai_02.png", 1, 0.5f,-200),
		new Image(BG_HONGKONG, R.string.hongKong, "hongkong_02.png", 1, 0.5f,-200),
		new Image(BG_IRON_MOSQUE, R.string.ironMosque, "ironmosque_02.png", 1, 0.25f,-200),
		new Image(BG_PALM_TREE_BEACH, R.string.palmTreeBeach, "palmtreebeach_02.png", 1, 0.5f,-30),
		new Image(BG_PARIS, R.string.paris, "lakeside-paris_02.png", 1, 1f,-200),
		
		
		new Image(BG_SANFRANCISCO, R.string.sanfrancisco, "sf_03.png", 1, 0.25f,-200),
		new Image(BG_SEATTLE, R.string.seattle, "seattle_02.png", 1, 0.5f,-200),
		new Image(BG_STOCKHOLM, R.string.stockholm, "stockholm_02.png", 1, 0.25f,-150),
		new Image(BG_SYDNEY, R.string.sydney, "sydney_02.png", 1, 0.25f,-200),
		new Image(BG_TORONTO, R.string.toronto, "lakeside-toronto_02.png", 1, 0.5f,-200)
	};	
	
	/**
	 * The first entry whose imageId matches is returned, so -1 gives the header at index 0 rather
	 * than null. An id not in the table gives null, which callers must check.
	 */
	public static Image getImage(int id) {
		for(int i=0;i<images.length;i++) {
			if (images[i].imageId==id) return images[i];
		}
		
		return null;
	}
	
	/**
	 * An unknown id falls back to index 1, the Eilean Donan entry and the first real image. For
	 * example, bgPosition(BG_VENICE) is 6, bgPosition(99) is 1 and bgPosition(-1) is 0.
	 */
	public static int bgPosition(int imageId) {
		for (int i=0;i<images.length;i++) {
			if (images[i].imageId==imageId) return i;
		}
		
		return 1;
	}
	
	/**
	 * Only Stockholm (-150) and the palm tree beach (-30) differ. Every other id, including -1 and
	 * unknown ids, gets -200.
	 */
	public static float bgDistance(int imageId) {
		switch (imageId) {
			case BG_STOCKHOLM:
				return -150;
			case BG_PALM_TREE_BEACH:
				return -30;
			default:
				return -200;			
		}
	}
	
}
