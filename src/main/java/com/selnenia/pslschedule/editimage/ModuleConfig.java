/*
 * Fixed integer indices from 0 to 10, one per editing module from the main view to beauty; the
 * class holds nothing but these constants.
 */
package com.selnenia.pslschedule.editimage;

public final class ModuleConfig {
	
	public final static int INDEX_MAIN = 0;
	public final static int INDEX_STICKER = 1;
	public final static int INDEX_FRAMES = 2;
	public final static int INDEX_CAP = 3;
	public final static int INDEX_GLASS = 4;
	public final static int INDEX_FILTER = 5;
	public final static int INDEX_CROP = 6;
	public final static int INDEX_ROTATE = 7;
	public final static int INDEX_ADDTEXT = 8;
	public final static int INDEX_PAINT = 9;
	public final static int INDEX_BEAUTY = 10;
	
}
