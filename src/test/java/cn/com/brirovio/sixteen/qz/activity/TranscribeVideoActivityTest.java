/*
 * Checks the final verification step. The photo and anchor tag are saved on the server beforehand.
 * Stopping before starting only toasts, while starting and then stopping uploads the recording,
 * finishes the screen, and sets the auth status to "-1".
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;

@RunWith(RobolectricTestRunner.class)
public class TranscribeVideoActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void recordedVideoIsUploadedAndTheAnchorGoesUnderReview() {
        JsonObject user = TestSupport.newUser("2");
        TestSupport.signIn(user);
        // Photo and type were given on the verification screen before.
        TestSupport.upload(user.get("user_id").getAsString(), true);
        TestSupport.api("User/selAnchorTag", "user_id", user.get("user_id").getAsString(), "anchor_tag", "甜美萌妹");

        TranscribeVideoActivity a = Robolectric.buildActivity(TranscribeVideoActivity.class).setup().get();
        // Stopping before any recording must only toast and start no upload.
        a.findViewById(R.id.stop_record_btn).performClick();
        assertEquals("请先录制视频", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.start_record_btn).performClick();
        assertEquals("开始录制", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.stop_record_btn).performClick();
        // The upload runs asynchronously, and finishing the screen marks its success.
        TestSupport.await(a::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Both the cached auth status and the server's status must read "-1", so the local cache
        // and the server agree after the upload.
        assertEquals("-1", CatchUtil.getAuthStatus(RuntimeEnvironment.getApplication()));
        assertEquals("-1", TestSupport.api("User/userInfo", "token", user.get("token").getAsString())
                .getAsJsonObject("result").get("status").getAsString());
    }
}
