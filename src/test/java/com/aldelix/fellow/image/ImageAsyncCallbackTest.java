/*
 * Checks the download path of ImageAsyncCallback end to end. It writes a 6×4 PNG and uploads it
 * with Recorder.upload to a local FellowServer. The file's address is built from the fellow.upyun
 * system property, the returned bucket and the file name. Then it waits until the callback has put
 * the decoded bitmap into an ImageView, and checks the bitmap's size and a pixel on each side.
 */
package com.aldelix.fellow.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.protocal.Recorder;
import com.aldelix.fellow.utils.FellowEncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubs.server.FellowServer;

@RunWith(RobolectricTestRunner.class)
public class ImageAsyncCallbackTest {

    @Test
    public void uploadedImageEndsInTheImageView() throws Exception {
        FellowServer server = FellowServer.startLocal();
        Recorder recorder = new Recorder();
        recorder.register(server, "13800000101", FellowEncryptUtils.getInstance().passwordEncode("pw"));
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 4; y++) {
                // Columns 0 to 2 are red and 3 to 5 blue, so pixel (0,0) is red and pixel (5,3) is
                // blue.
                image.setRGB(x, y, x < 3 ? 0xff0000 : 0x0000ff);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avator.png");
        ImageIO.write(image, "png", file);
        UpYunSignBean bean = (UpYunSignBean) recorder.upload(file);
        // Address = fellow.upyun + bucket + "/" + stored file name; FellowServiceTest fetches an
        // upload the same way.
        String url = System.getProperty("fellow.upyun") + bean.bucket + "/" + bean.getFileName();

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(new ImageAsyncCallback(view, url));
        long end = System.currentTimeMillis() + 10000;
        // The loop runs the main looper so work posted there is done, sleeping 10 ms between
        // rounds. The 10 s deadline lets the assertion below fail instead of hanging.
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(6, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
        // PNG is lossless, so the exact pure colours must survive the round trip.
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(Color.BLUE, bitmap.getPixel(5, 3));
    }
}
