package com.aldelix.fellow.utils.jtar;

import java.io.File;

public class TarUtils {

	/**
	 * Calculate the size of tar file by specific file source.
	 * 
	 * @param src Specific file source
	 */
	public static long calculateTarSize(File src) {
		/*
		 * Each file or folder will save in tar file as an entry. And a tar file
		 * will end with two blocks and each of them is multiple to 512 byte.
		 */
		return tarSize(src) + TarConstants.EOF_BLOCK;
	}

	/**
	 * An empty or unlistable directory counts as one header block. A non-empty directory adds only
	 * its children, with no header block of its own.
	 */
	private static long tarSize(File dir) {
		long size = 0;
		if (dir.isFile()) {
			size = entrySize(dir.length());
		} else {
			File[] subFiles = dir.listFiles();
			if (subFiles != null && subFiles.length > 0) {
				for (File file : subFiles) {
					// recursion
					if (file.isFile()) {
						size += entrySize(file.length());
					} else {
						size += tarSize(file);
					}
				}
			}
			// add empty entry size
			else {
				size = TarConstants.HEADER_BLOCK;
			}
		}
		return size;
	}

	/**
	 * Header plus data, rounded up to a multiple of 512. For example, a 1000-byte file gives 512 +
	 * 1000 = 1512, padded to 1536. A 0-byte file gives 512.
	 */
	private static long entrySize(long fileSize) {
		long size = 0;
		// header length
		size += TarConstants.HEADER_BLOCK;
		// file data size
		size += fileSize;
		// is complement needed ? because of it will let file size RM 512, so
		// here it is accurate
		long extra = size % TarConstants.DATA_BLOCK;
		if (extra > 0) {
			// fill the spare position with zero
			size += TarConstants.DATA_BLOCK - extra;
		}
		return size;
	}

	/**
	 * Strips every leading and trailing ch and keeps inner ones, so "//a/b//" with '/' gives
	 * "a/b". Walking backward keeps the lower indices valid after each delete.
	 */
	public static String trim(String str, char ch) {
		StringBuffer tmp = new StringBuffer(str);
		while (tmp.length() > 0 && tmp.charAt(0) == ch) {
			tmp.deleteCharAt(0);
		}
		for (int i = tmp.length() - 1; i >= 0 && tmp.charAt(i) == ch; i--) {
			tmp.deleteCharAt(i);
		}
		return tmp.toString();
	}

}
