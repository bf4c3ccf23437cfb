package com.aldelix.fellow.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps as PNG files in one folder, one file per Integer key. When the files pass the size
 * limit, the least recently used are deleted. Callers synchronise access.
 */
public class DiskLruCache {

	private static final String FILE_PREFIX = "cache_";

	private final File mDir;
	private final long mMaxBytes;
	private long mSize;
	private final LinkedHashMap<Integer, File> mEntries = new LinkedHashMap<Integer, File>(16, 0.75f, true);

	private DiskLruCache(File dir, long maxBytes) {
		mDir = dir;
		mMaxBytes = maxBytes;
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File file : files) {
			if (file.getName().startsWith(FILE_PREFIX)) {
				try {
					mEntries.put(Integer.valueOf(file.getName().substring(FILE_PREFIX.length())), file);
					mSize += file.length();
				} catch (NumberFormatException e) {
					file.delete();
				}
			}
		}
	}

	/**
	 * @return the cache in dir, or null when dir can't be made or written
	 */
	public static DiskLruCache openCache(Context context, File dir, long maxBytes) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (dir.isDirectory() && dir.canWrite()) {
			return new DiskLruCache(dir, maxBytes);
		}
		return null;
	}

	public Bitmap get(Integer key) {
		File file = mEntries.get(key);
		if (file == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			remove(key);
		}
		return bitmap;
	}

	public void put(Integer key, Bitmap bitmap) {
		remove(key);
		File file = new File(mDir, FILE_PREFIX + key);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		mEntries.put(key, file);
		mSize += file.length();
		Iterator<Map.Entry<Integer, File>> it = mEntries.entrySet().iterator();
		while (mSize > mMaxBytes && it.hasNext()) {
			File old = it.next().getValue();
			mSize -= old.length();
			old.delete();
			it.remove();
		}
	}

	private void remove(Integer key) {
		File file = mEntries.remove(key);
		if (file != null) {
			mSize -= file.length();
			file.delete();
		}
	}

	public void clearCache() {
		for (File file : mEntries.values()) {
			file.delete();
		}
		mEntries.clear();
		mSize = 0;
	}
}
