package cn.com.brirovio.sixteen.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.session.P2PMessageActivity;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void conversationIsListedAndOpensThePrivateChat() {
        JsonObject me = TestSupport.newUser("1"), peer = TestSupport.newUser("2");
        TestSupport.signIn(peer);
        boolean[] sent = {false};
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(me.get("accid").getAsString(),
                SessionTypeEnum.P2P, "你好"), false).setCallback(new RequestCallback<Void>() {
            public void onSuccess(Void param) {
                sent[0] = true;
            }

            public void onFailed(int code) {
                throw new AssertionError("send " + code);
            }

            public void onException(Throwable exception) {
                throw new AssertionError(exception);
            }
        });
        TestSupport.await(() -> sent[0]);
        TestSupport.signIn(me);

        MessageActivity messages = Robolectric.setupActivity(MessageActivity.class);
        ListView list = messages.findViewById(R.id.recent_lv);
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(peer.get("accid").getAsString() + "：你好", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent[] chat = new Intent[1];
        TestSupport.await(() -> (chat[0] = shadowOf(messages).getNextStartedActivity()) != null);
        assertEquals(P2PMessageActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals(peer.get("accid").getAsString(), chat[0].getStringExtra("account"));
        assertEquals(peer.get("user_id").getAsString(), chat[0].getStringExtra("userId"));
    }
}
