/*
 * Host screen for a live broadcast. onCreate registers for EventBus and sets up the member strip,
 * gift display and gift listener. It then asks the server for the anchor's cumulative ticket
 * count, starts the LivePusher from intent extras and enters the chat room, while the camera
 * preview follows the surface lifecycle. Entering the room caches the user's own member record and
 * initializes the message fragment, whose panel posts member lists that onChatRoomChange renders.
 * onEnd leaves the room, stops pushing and opens LiveStreamingActivity with the member and ticket
 * totals.
 */
package cn.com.brirovio.sixteen.livestreamingcapture;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.chatroom.fragment.ChatRoomMessageFragment;
import cn.com.brirovio.sixteen.chatroom.helper.ChatRoomMemberCache;
import cn.com.brirovio.sixteen.chatroom.module.ChatRoomMsgListPanel;
import cn.com.brirovio.sixteen.qz.activity.LiveStreamingActivity;
import cn.com.brirovio.sixteen.qz.baseadapter.MyRecyclerViewAdapter;
import cn.com.brirovio.sixteen.qz.bean.GiftRecBean;
import cn.com.brirovio.sixteen.qz.bean.GiftViewBean;
import cn.com.brirovio.sixteen.qz.bean.YunxinUserInfoBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.event.EventFactory;
import cn.com.brirovio.sixteen.qz.gift.GiftShowManager;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.interfaces.SendGiftListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import stubs.push.LivePusher;

/**
 * 主播直播间：摄像头预览、推流、聊天室成员/消息/礼物，结束后进入直播结束页
 */
@SuppressWarnings("deprecation")
public class MediaPreviewActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private static final String TAG = "MediaPreviewActivity";
    private String roomId;
    private LivePusher mLivePusher;
    private Camera camera;
    private MyRecyclerViewAdapter mRecyclerViewAdapter;
    private TextView member_count_tv;
    private TextView ticket_tv;
    private GiftShowManager giftManger;
    /**
     * -1 means the server value has not arrived yet; ticket updates from gifts are skipped until
     * then.
     */
    private long baseTicket = -1;//开播时累计收到的秀票
    /**
     * Only grows, since it holds the largest difference seen so far.
     */
    private long showTick = 0;//本场收到的秀票

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview);
        // Registered before the room is entered, so member lists posted by the panel reach
        // onChatRoomChange.
        EventBus.getDefault().register(this);
        roomId = getIntent().getStringExtra("ROOM_ID");

        ((SurfaceView) findViewById(R.id.preview_surface)).getHolder().addCallback(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // Starts empty; onChatRoomChange swaps in each posted member list.
        mRecyclerViewAdapter = new MyRecyclerViewAdapter(this, 1, new ArrayList<ChatRoomMember>());
        recyclerView.setAdapter(mRecyclerViewAdapter);
        member_count_tv = (TextView) findViewById(R.id.member_count_tv);
        ticket_tv = (TextView) findViewById(R.id.ticket_tv);
        findViewById(R.id.end_live_tv).setOnClickListener(this);

        giftManger = new GiftShowManager(this, (LinearLayout) findViewById(R.id.gift_con));
        giftManger.showGift();
        // Replaces any listener set earlier, because the panel keeps it in a static field.
        ChatRoomMsgListPanel.setSendGiftListener(new SendGiftListener() {
            @Override
            public void sendGiftListener(GiftRecBean bean) {
                // 累计秀票只增不减，本场秀票 = 最新累计 - 开播时累计
                long count = bean.getData().getReceive_show_ticket_count();
                // Example: with a base of 500, a gift reporting 530 sets showTick to 30. A later
                // message reporting 520 gives 20, which is not above 30, so the count stays.
                if (baseTicket >= 0 && count - baseTicket > showTick) {
                    showTick = count - baseTicket;
                    ticket_tv.setText("秀票：" + showTick);
                }
                // The gift is queued for display even when the ticket update is skipped, and each
                // message counts as one gift.
                GiftViewBean vo = new GiftViewBean();
                vo.setUserName(bean.getData().getNickName());
                vo.setGiftName(bean.getData().getGiftName());
                vo.setGiftPic(bean.getData().getGiftUrl());
                vo.setHeadPic(bean.getData().getHeadUrl());
                vo.setGenerateId(bean.getData().getGenerateId());
                vo.setNum(1);
                giftManger.addGift(vo);
            }
        });
        httpBaseTicket();

        mLivePusher = new LivePusher(getIntent().getStringExtra("mediaPath"),
                getIntent().getStringExtra("videoResolution"), getIntent().getBooleanExtra("filter", false));
        mLivePusher.start();
        enterRoom();
    }

    private void httpBaseTicket() {
        // Asks for the current user's cumulative ticket count to fix the starting point for this
        // session.
        HttpConnected.getIntent().httpYunxinUserInfo(TAG, this, CatchUtil.getAccId(this), new DataListener() {
            @Override
            public void dataListener(String string) {
                YunxinUserInfoBean bean = null;
                try {
                    bean = new Gson().fromJson(string, YunxinUserInfoBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                // Status 1 with a result is the only case that sets the base. A parse failure
                // leaves bean null and baseTicket at -1.
                if (bean != null && bean.getStatus() == 1 && bean.getResult() != null) {
                    baseTicket = Long.parseLong(bean.getResult().getReceive_show_ticket_count());
                }
            }
        });
    }

    private void enterRoom() {
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(roomId))
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData result) {
                        // Ignores a success that arrives after the screen has started finishing.
                        if (isFinishing()) {
                            return;
                        }
                        ChatRoomMember member = result.getMember();
                        // The room id is set before caching because the cache keys on it.
                        member.setRoomId(roomId);
                        ChatRoomMemberCache.getInstance().saveMyMember(member);
                        ChatRoomMessageFragment messageFragment = (ChatRoomMessageFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.chat_room_message_fragment);
                        // init comes before announcement, because announcement reads the room id
                        // that init stores.
                        messageFragment.init(roomId);
                        messageFragment.announcement();
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(MediaPreviewActivity.this, "进入聊天室失败，code=" + code, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(MediaPreviewActivity.this, "进入聊天室失败，e=" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Subscribe
    public void onChatRoomChange(EventFactory.ChatRoomChange data) {
        // Replaces the whole list; the count shows the size of the posted list.
        mRecyclerViewAdapter.setmList(data.result);
        member_count_tv.setText(data.result.size() + "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.end_live_tv) {
            onEnd();
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the broadcast the same way as the end button.
        onEnd();
    }

    /**
     * 结束直播：退出聊天室，停止推流，进入直播结束页
     */
    private void onEnd() {
        // Leaves the room and drops its cached member record before stopping the push.
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
        mLivePusher.stop();
        Intent intent = new Intent(this, LiveStreamingActivity.class);
        intent.putExtra("type", 1);
        // Passes all extras as strings: type 1, the number of members currently shown and this
        // session's tickets.
        intent.putExtra("num", mRecyclerViewAdapter.getItemCount() + "");
        intent.putExtra("showtick", showTick + "");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters so that no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        mLivePusher.stop();
        shutdownCamera();
        giftManger.release();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens camera id 1 once the preview surface exists; any failure is logged and
            // whatever was opened is released.
            camera = Camera.open(1);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            shutdownCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is released together with the surface and starts again when a new surface is
        // created.
        shutdownCamera();
    }

    private void shutdownCamera() {
        // The null check lets shutdownCamera run more than once, as it does from both
        // surfaceDestroyed and onDestroy.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
