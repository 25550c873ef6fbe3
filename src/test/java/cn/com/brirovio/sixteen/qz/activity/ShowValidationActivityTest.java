/*
 * Walks through the anchor verification screen. Next refuses until a photo and then a type are
 * set; once both exist it starts TranscribeVideoActivity for a result and finishes when that
 * returns. For the photo, this screen starts CutViewActivity for a result, which starts a picker
 * of its own. The test feeds a generated PNG back through each result in that order. The type
 * comes from TypeDialog, and its label shows the value the server saved.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.dialog.CutViewActivity;

@RunWith(RobolectricTestRunner.class)
public class ShowValidationActivityTest {
    private JsonObject user;

    @Before
    public void setUp() {
        TestSupport.start();
        user = TestSupport.newUser("2");
        TestSupport.signIn(user);
    }

    @Test
    public void photoAndTypeAreRequiredThenTheVideoScreenOpens() throws Exception {
        ShowValidationActivity a = Robolectric.buildActivity(ShowValidationActivity.class).setup().get();
        a.findViewById(R.id.show_next_tv).performClick();
        assertEquals("请上传本人高清头像", ShadowToast.getTextOfLatestToast());

        // The photo: picked from the gallery, cut by CutViewActivity, shown and uploaded.
        a.findViewById(R.id.upload_iv).performClick();
        // The picker click starts CutViewActivity for a result, and that same intent is used below
        // to deliver its answer back to this screen.
        Intent cut = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CutViewActivity.class.getName(), cut.getComponent().getClassName());
        CutViewActivity cutView = Robolectric.buildActivity(CutViewActivity.class, cut).setup().get();
        // An 80×60 PNG is written to the cache dir so the cut screen gets a file it can decode.
        File picked = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This answers CutViewActivity's own picker request with the file's URI, just as a gallery
        // pick would.
        shadowOf(cutView).receiveResult(shadowOf(cutView).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(cutView.isFinishing());
        // CutViewActivity returns result code 1, not RESULT_OK, and that same code is passed on to
        // the verification screen.
        assertEquals(1, shadowOf(cutView).getResultCode());
        shadowOf(a).receiveResult(cut, 1, shadowOf(cutView).getResultIntent());
        TestSupport.awaitToast("上传成功");
        assertTrue(((ImageView) a.findViewById(R.id.show_upload_iv)).getDrawable() instanceof BitmapDrawable);
        // Reading user_picture back through a fresh login and fetching it non-empty shows the
        // upload was stored on the server.
        String picture = TestSupport.api("User/login", "mobile", user.get("mobile").getAsString(), "password", "123456")
                .getAsJsonObject("result").get("user_picture").getAsString();
        assertTrue(TestSupport.stub(picture).length() > 0);

        a.findViewById(R.id.show_next_tv).performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());

        // The anchor type: TypeDialog (its request is tested on the profile screen) shows what the server kept.
        a.findViewById(R.id.select_type_tv).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ((RadioButton) types.findViewById(R.id.radio_2)).setChecked(true);
        types.findViewById(R.id.type_enter_tv).performClick();
        TestSupport.awaitToast("设置成功");
        // The label shows "知性御姐" for radio_2, the value the server kept.
        assertEquals("知性御姐", ((TextView) a.findViewById(R.id.select_type_tv)).getText().toString());

        a.findViewById(R.id.show_next_tv).performClick();
        Intent video = shadowOf(a).getNextStartedActivityForResult().intent;
        assertNotNull(video);
        assertEquals(TranscribeVideoActivity.class.getName(), video.getComponent().getClassName());
        // Coming back from the video screen closes this one.
        shadowOf(a).receiveResult(video, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }
}
