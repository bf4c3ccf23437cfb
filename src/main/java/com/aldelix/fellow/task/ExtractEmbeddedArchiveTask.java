/*
 * Runs the unpacking in the background and reports true or false. Entries are read in order from
 * the gzip-wrapped tar stream, and each file is written under the folder, with directories created
 * as needed. An entry whose canonical path falls outside the folder stops the run with false. Any
 * IOException is printed and also gives false, and files already written stay in place.
 */
package com.aldelix.fellow.task;

import android.content.Context;
import android.os.AsyncTask;

import com.aldelix.fellow.app.FellowConstants;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks the web bundle <app folder>/appembedded/appembedded.tgz (copied from the raw resource or
 * downloaded as a newer version) into <app folder>/appembedded, so its pages, such as
 * shake-game/..., are found there. Files already there are replaced.
 */
public class ExtractEmbeddedArchiveTask extends AsyncTask<Void, Void, Boolean> {

	private String mFolderPath;

	public ExtractEmbeddedArchiveTask(Context context) {
		// The folder sits under the app's data directory, the parent of getFilesDir, followed by
		// the folder constant.
		mFolderPath = context.getFilesDir().getParent() + FellowConstants.EMBEDDED_FOLDER;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File archive = new File(mFolderPath, FellowConstants.EMBEDDED_ARCHIVE_FILE_NAME);
		TarInputStream tis = null;
		try {
			tis = new TarInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(archive))));
			byte[] buffer = new byte[8192];
			TarEntry entry;
			while ((entry = tis.getNextEntry()) != null) {
				File target = new File(mFolderPath, entry.getName());
				// Canonical paths resolve dot-dot segments and links, so an entry such as ../x is
				// checked by where it really lands.
				String folder = new File(mFolderPath).getCanonicalPath();
				String path = target.getCanonicalPath();
				// The folder itself is allowed; requiring the separator after it stops a sibling
				// whose name merely starts with the folder's name from passing.
				if (!path.equals(folder) && !path.startsWith(folder + File.separator)) {
					throw new IOException("Entry outside embedded folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// A file may come before its directory entry, so its parent folders are made here
				// too.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int count;
					// TarInputStream.read stops at the end of the current entry, so this loop
					// copies exactly one file.
					while ((count = tis.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (tis != null) {
				try {
					// Closing the tar stream closes the gzip, buffer and file streams under it.
					tis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
