/*
 * Resolves a page path to a file URL, preferring the extracted copy under EMBEDDED_EXTRACT_URI and
 * otherwise falling back to the bundled assets.
 */
package com.aldelix.fellow.utils;

import com.aldelix.fellow.app.FellowConstants;

import java.io.File;

public class FellowAppEmbeddedUtils {

    public static String getEmbeddedUrl(String targetUri) {

        File file = new File(FellowConstants.EMBEDDED_EXTRACT_URI, targetUri);
        String targetUrl;
        if (file.exists()) {
            targetUrl = "file://" + FellowConstants.EMBEDDED_EXTRACT_URI + targetUri;
        } else {
            targetUrl = "file:///android_asset" + targetUri;
        }
        return targetUrl;
    }

}
