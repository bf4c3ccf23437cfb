/*
 * Uploads a local file in two steps. First, onTransact asks the app server, through
 * createUpYunSignRequest, for a signature, date and bucket. Then the success callback PUTs the
 * file itself to the storage domain given by FellowProtocol, under bucket/fileName. Listeners get
 * the parsed sign bean only when the PUT answers 200. A failed or non-200 upload becomes
 * notifyError with an unknown-error code, and a missing or unparseable sign reply becomes a
 * data-parse error.
 */
package com.aldelix.fellow.network.transaction;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadResourceTransaction extends FellowBaseTransaction {

    private Uri fileUri;
    private String fileName;
    private String resourceType;

    /**
     * 
     * @param fileUri 上传文件所在的路径Uri
     * @param fileName 上传文件名称
     * @param resourceType 服务器端资源类型参数
     */
    public UploadResourceTransaction(Uri fileUri, String fileName, String resourceType) {
        super(TRANSACTION_TYPE_UPLOAD_RESOURCE);
        this.fileUri = fileUri;
        this.fileName = fileName;
        this.resourceType = resourceType;
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance()
                .createUpYunSignRequest(fileUri.getPath(), fileName, resourceType);
        sendRequest(request);
    }

    @Override
    protected void onFellowTransactionSuccess(Object data) {
        if (data != null && data instanceof JsonElement) {
            // Gson
            Gson gson = new Gson();
            JsonElement json = (JsonElement) data;
            UpYunSignBean bean = gson.fromJson(json, UpYunSignBean.class);

            if (bean != null) {
                // Upload to UpYun server
                try {
                    // An IOException reaching this catch comes only from closing the streams in
                    // doUploadToUpYun's finally blocks, since errors in the upload body are caught
                    // inside that method. Such a close failure is reported as an error even when
                    // the PUT returned 200.
                    if (doUploadToUpYun(fileUri, bean.date, bean.bucket, bean.sign)) {
                        // Listeners get the remote file name the upload was stored under.
                        bean.setFileName(fileName);
                        notifySuccess(bean);
                    } else {
                        notifyError("ERR_UNKNONW", null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyError("ERR_UNKNONW", null);
                }
            } else {
                notifyDataParseError();
            }
        } else {
            notifyDataParseError();
        }
    }

    /**
     * Returns true only for a 200 reply: a 201, for example, or a failed response-code read (-1)
     * both give false. The remote path uses the fileName field, not a parameter.
     */
    private boolean doUploadToUpYun(Uri fileUri, String date, String bucket, String sign)
            throws FileNotFoundException, IOException {
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection conn = null;
        boolean succeed = false;
        try {
            in = new FileInputStream(fileUri.getPath());
            URL url = new URL(FellowProtocol.getInstance().getUpYunServerDomain() + bucket + "/"
                    + fileName);
            conn = (HttpURLConnection) url.openConnection();
            // Bounds the connect phase and each read, at 30 seconds.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("PUT");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setRequestProperty("Date", date);
            conn.setRequestProperty("Authorization", sign);
            conn.connect();
            out = conn.getOutputStream();
            // Streams in 4096-byte chunks, writing only the bytes read each time: a 10000-byte
            // file goes out as 4096, 4096 and 1808 bytes.
            byte[] data = new byte[4096];
            int temp = 0;
            while ((temp = in.read(data)) != -1) {
                out.write(data, 0, temp);
            }

            succeed = (getResponseCode(conn) == 200);
        } catch (IOException e) {
            // Upload failed; report as unsuccessful
            e.printStackTrace();
            succeed = false;
        } finally {
            // The nested finally blocks still close the input stream and disconnect when closing
            // the output stream throws.
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }

        return succeed;
    }
    
    private int getResponseCode(HttpURLConnection conn) {
        // Stays -1 when the response code cannot be read, which the caller treats as a failed
        // upload.
        int responseCode = -1;
        try {
            responseCode = conn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return responseCode;
    }

}
