/*
 * Checks the avatar crop. A 300×200 PNG is written to the cache and passed as the Intent data with
 * type 1, and the crop is confirmed with the sure button. The calling activity is set to
 * CertifyHeadActivity before setup. The test then reads that class's static mBitmap and the file
 * behind the returned Uri.
 */
package cn.com.zenratix.www.doctor.ui.corp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import cn.com.zenratix.www.doctor.R;
import cn.com.zenratix.www.doctor.ui.StartTestSupport;
import cn.com.zenratix.www.doctor.ui.certify.CertifyHeadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The avatar crop (request 144): the picture comes back square, to the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {

    @Test
    public void squareCropGoesToTheCallerAndBackAsAFile() throws Exception {
        StartTestSupport.server();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        // A wide 300×200 picture, so a square crop comes out at the shorter side: 200 by 200.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class)
                .setData(Uri.fromFile(picture)).putExtra("type", 1);
        ActivityController<ClipImageActivity> controller = Robolectric.buildActivity(ClipImageActivity.class, intent);
        // The caller is set on the shadow before setup() runs onCreate, so it is in place from the
        // activity's first lifecycle call.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), CertifyHeadActivity.class));
        ClipImageActivity activity = controller.setup().get();

        // Cleared so that the size checks below can pass only on a bitmap written by this click.
        CertifyHeadActivity.mBitmap = null;
        activity.findViewById(R.id.tv_clip_sure).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(200, CertifyHeadActivity.mBitmap.getWidth());
        assertEquals(200, CertifyHeadActivity.mBitmap.getHeight());
        Uri result = shadowOf(activity).getResultIntent().getData();
        // The returned Uri must point at a file with content, not only leave the static bitmap
        // behind.
        assertTrue(new File(result.getPath()).length() > 0);
    }
}
