/*
 * Copies the raw resource archive bundled with the app into an appembedded folder beside the files
 * directory on a background thread, then starts ExtractEmbeddedArchiveTask to unpack it. The copy
 * runs only when the first argument is non-empty and the shake-game entry is not yet in that
 * folder. The Boolean result is true only after a complete copy, and onPostExecute uses it to
 * decide whether extraction follows.
 */
package com.aldelix.fellow.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.aldelix.fellow.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyEmbeddedFilesTask extends AsyncTask<String, Object, Boolean> {

    private String appembeddedFolderPath;
    private Context context;

    public CopyEmbeddedFilesTask(Context context) {
        this.context = context;
        // The parent of getFilesDir is the app's data directory, so this folder sits next to files
        // rather than inside it. getDestinationFileName builds its paths the same way.
        appembeddedFolderPath = context.getFilesDir().getParent() + "/appembedded";
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean ret = false;
        // Only checked for emptiness; its text does not choose what is copied.
        String archive = params[0];
        File folder = new File(appembeddedFolderPath);
        if (!folder.exists()) {
            folder.mkdir();
        }
        if (!TextUtils.isEmpty(archive)) {
            String filePath = getDestinationFileName(context, "shake-game");
            File file = new File(filePath);
            if (!file.exists()) {
                //copy the embedded raw resource archive to the appembedded folder
                //without any cryption
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = context.getResources().openRawResource(R.raw.appembedded);
                    fos = new FileOutputStream(getDestinationFileName(context, "appembedded.tgz"));

                    byte buffer[] = new byte[8192];
                    int count; // byte counter

                    // read returns -1 at end of stream, which ends the loop. Each chunk of up to
                    // 8192 bytes is written as soon as it is read.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                        fos.flush();
                    }
                    is.close();
                    fos.close();
                    ret = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing again here covers the paths where an exception skipped the explicit
                    // closes above.
                    closeQuietly(is);
                    closeQuietly(fos);
                }
            }
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Boolean ret) {
        if (ret) {
            new ExtractEmbeddedArchiveTask(context).execute();
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getDestinationFileName(Context context, String filename) {
        String filePath = context.getFilesDir().getParent() + "/appembedded/" + filename;
        return filePath;
    }

}
