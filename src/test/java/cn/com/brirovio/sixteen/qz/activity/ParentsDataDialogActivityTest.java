/*
 * Drives the options screen shown for another user's profile, which gets only a nick name and a
 * user id as extras. Share wraps a send intent in a chooser, and its text starts with the room
 * invitation followed by the id. Report first asks for confirmation in a hint dialog; on confirm
 * it starts ReportActivity with both extras and then finishes itself.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ParentsDataDialogActivityTest {
    private ParentsDataDialogActivity activity;

    @Before
    public void setUp() {
        TestSupport.start();
        // These extras are the activity's only input, and "10001" shows up again in the shared
        // text and in the report intent, so the assertions below must change along with them.
        Intent intent = new Intent().putExtra("nickName", "小红").putExtra("userId", "10001");
        activity = Robolectric.buildActivity(ParentsDataDialogActivity.class, intent).setup().get();
    }

    @Test
    public void shareOpensTheSendChooser() {
        activity.findViewById(R.id.share_tv).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // EXTRA_INTENT inside the chooser holds the wrapped send intent; only the prefix of its
        // text is asserted, so anything after the id can change freely.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("赶紧进入我的直播间10001"));
    }

    @Test
    public void reportAsksFirstThenOpensTheReportScreen() {
        activity.findViewById(R.id.report_tv).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.enter_report_text), ((TextView) hint.findViewById(R.id.context_tv)).getText().toString());
        hint.findViewById(R.id.cancel_tv).performClick();
        assertFalse(hint.isShowing());
        // Cancelling must start nothing, and the second click below shows the hint can be opened
        // again after a cancel.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.report_tv).performClick();
        hint = ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.enter_tv).performClick();
        assertFalse(hint.isShowing());
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("小红", report.getStringExtra("nickName"));
        assertEquals("10001", report.getStringExtra("userId"));
        // isFinishing shows the options screen closes once the report screen is launched.
        assertTrue(activity.isFinishing());
    }
}
