/*
 * Checks that the message center's two entries start the system and private message screens, read
 * from the activity's own started-intent queue, and that back finishes the screen.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.main.activity.MessageActivity;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void entriesOpenSystemMessagesAndPrivateMessagesAndBackCloses() {
        MessageCenterActivity center = Robolectric.setupActivity(MessageCenterActivity.class);
        center.findViewById(R.id.xitong_tv).performClick();
        // getNextStartedActivity takes the intent off the queue, so each check sees only the
        // intent from its own click.
        assertEquals(SystemMessageActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        center.findViewById(R.id.textView3).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        center.findViewById(R.id.top_back_iv).performClick();
        assertTrue(center.isFinishing());
    }
}
