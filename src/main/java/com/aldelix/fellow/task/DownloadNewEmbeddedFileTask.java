/*
 * Downloads a replacement archive from the URL in the first argument into
 * appembedded/appembedded.tgz beside the files directory. It overwrites the same file
 * CopyEmbeddedFilesTask writes, and starts ExtractEmbeddedArchiveTask once the download finishes.
 * doInBackground returns true only after the whole body has been written; a non-200 reply,
 * cancellation or any exception yields false and no extraction.
 */
package com.aldelix.fellow.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadNewEmbeddedFileTask extends AsyncTask<String, Integer, Boolean> {

    private Context context;

    public DownloadNewEmbeddedFileTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... sUrl) {
        boolean ret = false;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            // Only the read timeout is set here; the connect step keeps the connection's default.
            connection.setReadTimeout(30000);
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            String destination = context.getFilesDir().getParent() + "/appembedded/appembedded.tgz";
            // FileOutputStream does not create folders, so if appembedded is missing this throws,
            // the exception is logged, and the task returns false.
            output = new FileOutputStream(destination);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                if (isCancelled()) {
                    input.close();
                    return false;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
            ret = true;
        } catch (Exception e) {
            Log.e("Progress", e.toString());
        } finally {
            // Runs on every return, including the early non-200 and cancel returns, so the file
            // and the connection are closed either way.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        return ret;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            new ExtractEmbeddedArchiveTask(context).execute();
        }
    }

}
