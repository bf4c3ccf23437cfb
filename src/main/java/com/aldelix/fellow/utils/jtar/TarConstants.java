package com.aldelix.fellow.utils.jtar;

/**
 * All values are byte counts; the end-of-archive marker takes two header-sized blocks.
 */
public class TarConstants {
	/**
	 * The length of the tar file header block
	 */
	public static final int HEADER_BLOCK = 512;
	/**
	 * The length of the tar file data block
	 */
	public static final int DATA_BLOCK = 512;
	/**
	 * The length of the tar file's end of file block
	 */
	public static final int EOF_BLOCK = HEADER_BLOCK * 2;
}
