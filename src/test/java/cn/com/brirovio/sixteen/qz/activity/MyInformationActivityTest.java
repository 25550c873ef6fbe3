/*
 * Tests for the profile screen. open signs in the per-test user, starts the screen and waits for
 * the ID label, since the profile loads asynchronously. Tests then either check the shown fields,
 * or drive dialogs, rows and returned results and compare the screen against the server's
 * userInfo. edit and info are the shared helpers for dialog input and server reads.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.dialog.CutViewActivity;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;

@RunWith(RobolectricTestRunner.class)
public class MyInformationActivityTest {
    /**
     * A new user with gender "1" for every test; activity is set by open, or directly where a test
     * needs its own sign-in.
     */
    private JsonObject me;
    private MyInformationActivity activity;

    @Before
    public void setUp() {
        TestSupport.start();
        me = TestSupport.newUser("1");
    }

    @Test
    public void ownProfileIsShownAndCached() {
        JsonObject other = TestSupport.newUser("2");
        String id = me.get("user_id").getAsString(), otherId = other.get("user_id").getAsString();
        // Each user follows the other, giving one follow and one fan.
        TestSupport.api("Follow/followUser", "from_user_id", id, "user_id", otherId);
        TestSupport.api("Follow/followUser", "from_user_id", otherId, "user_id", id);
        TestSupport.api("User/updateuserInfo", "user_id", id, "token", me.get("token").getAsString(), "anchor_message", "欢迎来玩");
        TestSupport.api("User/selAnchorTag", "user_id", id, "anchor_tag", "阳光男孩");
        // The user buys 300 coins and spends on two gifts of id 4, leaving the 210 coins and level
        // 2 asserted below.
        TestSupport.buy(me, "300", "30");
        for (int i = 0; i < 2; i++) {
            TestSupport.api("Gift/sendGift", "send_user_id", id, "receive_user_id", otherId, "gift_id", "4");
        }
        // The cached value is set to "1" first; the screen must overwrite it with the server's
        // "0".
        CatchUtil.setAuthStatus(RuntimeEnvironment.getApplication(), "1");
        open();
        assertEquals("ID：" + id, text(R.id.id_tv));
        assertEquals("男", text(R.id.sex_tv));
        assertEquals("昵称：" + me.get("nickname").getAsString(), text(R.id.nick_name_tv));
        assertEquals("0秀票", text(R.id.record_tv));
        assertEquals("210秀币", text(R.id.account_tv));
        assertEquals("阳光男孩", text(R.id.my_account_type_tv));
        assertEquals("2级", text(R.id.grade_on_tv));
        assertEquals("1", text(R.id.attention_number_tv));
        assertEquals("1", text(R.id.fans_number_tv));
        assertEquals("留言：欢迎来玩", text(R.id.anchor_message_tv));
        assertEquals("0", CatchUtil.getAuthStatus(activity));
    }

    @Test
    public void refusedProfileIsToastedAndTheRowsStayInactive() {
        TestSupport.signIn(me);
        // The token is replaced after signing in, so the profile request is refused and the rows
        // are never enabled.
        CatchUtil.setToken(RuntimeEnvironment.getApplication(), "expired");
        activity = Robolectric.setupActivity(MyInformationActivity.class);
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户不存在或登录已失效", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.head_iv).performClick();
        activity.findViewById(R.id.fans_ll).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void croppedAvatarIsShownAndUploaded() throws Exception {
        open();
        activity.findViewById(R.id.head_iv).performClick();
        // Tapping the avatar starts the crop screen for a result, with type 3.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CutViewActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(3, crop.intent.getIntExtra("type", 0));
        // A real 16×16 PNG on disk stands in as the cropped image, so the upload and download can
        // be compared byte for byte.
        File png = File.createTempFile("head", ".png");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        // A result with code 0 is ignored: after a second of idling there is still no toast.
        shadowOf(activity).receiveResult(crop.intent, 0, new Intent().putExtra("path", png.getPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Code 1 with the file path uploads the image and shows it. The server then stores a
        // /files/…png path whose download under HEAD matches the file's bytes.
        shadowOf(activity).receiveResult(crop.intent, 1, new Intent().putExtra("path", png.getPath()));
        TestSupport.awaitToast("上传成功");
        assertEquals(16, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.head_iv)).getDrawable()).getBitmap().getWidth());
        String picture = info().get("user_picture").getAsString();
        assertTrue(picture, picture.startsWith("/files/") && picture.endsWith(".png"));
        try (InputStream in = new URL(TestSupport.HEAD + picture).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void nicknameAndAnchorMessageAreEditedThroughTheHintDialog() {
        open();
        // Empty input is refused locally at once; whitespace only is sent and refused by the
        // server, so that toast is awaited.
        edit(R.id.nick_name_tv, "");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        edit(R.id.nick_name_tv, "  ");
        TestSupport.awaitToast("昵称不能为空");
        edit(R.id.nick_name_tv, "小明");
        TestSupport.await(() -> text(R.id.nick_name_tv).equals("昵称：小明"));
        assertEquals("小明", info().get("nickname").getAsString());

        activity.findViewById(R.id.anchor_message_ll).performClick();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.input_text_edt);
        assertEquals("请输入主播留言（50字以内）", input.getHint().toString());
        // Fifty-two characters are typed, and the field keeps only the first 50.
        input.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十超出");
        assertEquals(50, input.getText().length());
        // An empty anchor message is refused with the hint text as the toast.
        edit(R.id.anchor_message_ll, "");
        assertEquals("请输入主播留言（50字以内）", ShadowToast.getTextOfLatestToast());
        edit(R.id.anchor_message_ll, "今晚八点见");
        TestSupport.await(() -> text(R.id.anchor_message_tv).equals("留言：今晚八点见"));
        assertEquals("今晚八点见", info().get("anchor_message").getAsString());
    }

    @Test
    public void anchorTypeIsChosenInTheTypeDialog() {
        open();
        // A new account has no type yet: the label keeps room to be tapped.
        TextView label = activity.findViewById(R.id.my_account_type_tv);
        // Measured with unspecified specs so the width depends only on the label's own content.
        label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(label.getMeasuredWidth() > 0);
        label.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("阳光男孩", ((TextView) dialog.findViewById(R.id.type1_dialog_tv)).getText().toString());
        // Confirming without a choice is refused; radio_3 sets 暖心男神, which is shown, saved on the
        // server, and closes the dialog.
        dialog.findViewById(R.id.type_enter_tv).performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.radio_3).performClick();
        dialog.findViewById(R.id.type_enter_tv).performClick();
        TestSupport.awaitToast("设置成功");
        assertEquals("暖心男神", text(R.id.my_account_type_tv));
        assertFalse(dialog.isShowing());
        assertEquals("暖心男神", info().get("anchor_tag").getAsString());
    }

    @Test
    public void rowsOpenTheirScreensAndResultsUpdateTheBalances() {
        open();
        // The rows and their screens are paired by index.
        int[] rows = {R.id.attention_ll, R.id.fans_ll, R.id.grade_ll, R.id.set_ll};
        Class<?>[] screens = {AttentionActivity.class, FansActivity.class, MyGradeActivity.class, SetActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.earning_ll).performClick();
        ShadowActivity.IntentForResult earnings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyEarningsActivity.class.getName(), earnings.intent.getComponent().getClassName());
        // Earnings opens with request code 2 and the shown ticket count "0". A result with code 1
        // replaces both the ticket and the coin labels.
        assertEquals(2, earnings.requestCode);
        assertEquals("0", earnings.intent.getStringExtra("showTicket"));
        shadowOf(activity).receiveResult(earnings.intent, 1, new Intent().putExtra("showTicket", "5").putExtra("showMoney", "7"));
        assertEquals("5秀票", text(R.id.record_tv));
        assertEquals("7秀币", text(R.id.account_tv));

        activity.findViewById(R.id.account_ll).performClick();
        ShadowActivity.IntentForResult account = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyAccountActivity.class.getName(), account.intent.getComponent().getClassName());
        // The account screen is handed the coin count "7" taken from the earnings result, not the
        // count the screen was opened with.
        assertEquals("7", account.intent.getStringExtra("showMoney"));
        shadowOf(activity).receiveResult(account.intent, 1, new Intent().putExtra("showMoney", "9"));
        assertEquals("9秀币", text(R.id.account_tv));
    }

    private void open() {
        TestSupport.signIn(me);
        activity = Robolectric.setupActivity(MyInformationActivity.class);
        // The profile loads asynchronously, and the ID label gets its prefix only once the data
        // has arrived.
        TestSupport.await(() -> text(R.id.id_tv).startsWith("ID："));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the edit dialog from that row, types the text and confirms. */
    private void edit(int row, String value) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_text_edt)).setText(value);
        // Toasts are cleared before confirming, so a check afterwards can only see this
        // confirmation's toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.enter_tv).performClick();
        // The dialog closes on confirm even when the input is then refused.
        assertFalse(dialog.isShowing());
    }

    private JsonObject info() {
        // The server's current profile, to check that edits were saved.
        return TestSupport.api("User/userInfo", "token", me.get("token").getAsString(), "user_id", me.get("user_id").getAsString())
                .getAsJsonObject("result");
    }
}
