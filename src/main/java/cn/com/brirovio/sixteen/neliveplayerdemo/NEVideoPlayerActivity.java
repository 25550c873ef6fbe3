/*
 * Plays a live or on-demand stream in an NEVideoView while joining the matching NetEase IM chat
 * room, with overlays for the room's members, gift animations, the host's ticket count and follow,
 * share, gift and chat controls. onCreate reads the stream and host data from the Intent, builds
 * the overlay views, configures and starts the player, then registers room observers and enters
 * the room. A successful entry stores the room info and sets up the message fragment, retrying
 * every 50 ms until that fragment is attached. Member lists arrive through EventBus, and gifts
 * arrive through a listener on the message panel that raises the shown ticket count and queues
 * each gift for display on a worker thread. The exit icon and the back key leave the room, clear
 * its member cache and finish; onDestroy releases the player and gift manager and unregisters both
 * observers and EventBus.
 */
package cn.com.brirovio.sixteen.neliveplayerdemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.chatroom.fragment.ChatRoomFragment;
import cn.com.brirovio.sixteen.chatroom.fragment.ChatRoomMessageFragment;
import cn.com.brirovio.sixteen.chatroom.helper.ChatRoomMemberCache;
import cn.com.brirovio.sixteen.chatroom.module.ChatRoomMsgListPanel;
import cn.com.brirovio.sixteen.qz.activity.PlayOverActivity;
import cn.com.brirovio.sixteen.qz.baseadapter.MyRecyclerViewAdapter;
import cn.com.brirovio.sixteen.qz.bean.AttentionBean;
import cn.com.brirovio.sixteen.qz.bean.GiftRecBean;
import cn.com.brirovio.sixteen.qz.bean.GiftViewBean;
import cn.com.brirovio.sixteen.qz.bean.YunxinUserInfoBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.dialog.ReportDialog;
import cn.com.brirovio.sixteen.qz.event.EventFactory;
import cn.com.brirovio.sixteen.qz.gift.GiftShowManager;
import cn.com.brirovio.sixteen.qz.interfaces.CompleteDataListener;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.interfaces.SendGiftListener;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;
import cn.com.brirovio.sixteen.qz.view.GiftPopupWindow;
import cn.com.brirovio.sixteen.qz.view.InputPopupWindow;
import cn.com.brirovio.sixteen.qz.view.RoundImageView;
import cn.com.brirovio.sixteen.sharesdk.share.demo.ShareMain;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;
import com.netease.neliveplayer.NEMediaPlayer;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 直播播放页面
 */
public class NEVideoPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only in the entry onSuccess callback, so getRoomInfo returns null until the room has
     * been entered.
     */
    private ChatRoomInfo roomInfo;

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Intent extra key for the chat room id, which is used to enter and exit the room, look up
     * entry error codes and clear the member cache.
     */
    public static final String EXTRA_ROOM_ID = "ROOM_ID";

    /**
     * Pending room entry, non-null only while the request is in flight; onLoginDone clears it, and
     * the loading dialog's cancel listener uses it to abort.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    private ChatRoomFragment fragment;
    /**
     * Found by initMessageFragment after a successful entry and handed to the input and gift
     * popups; it is still null if a popup opens before entry completes.
     */
    private ChatRoomMessageFragment messageFragment;

    private String roomId;

    // log tag
    public static final String TAG = "NELivePlayer/NEVideoPlayerActivity";

    /**
     * Player log levels; onCreate passes NELP_LOG_SILENT to setLogLevel.
     */
    public static final int NELP_LOG_UNKNOWN = 0;
    public static final int NELP_LOG_DEFAULT = 1;
    public static final int NELP_LOG_VERBOSE = 2;
    public static final int NELP_LOG_DEBUG = 3;
    public static final int NELP_LOG_INFO = 4;
    public static final int NELP_LOG_WARN = 5;
    public static final int NELP_LOG_ERROR = 6;
    public static final int NELP_LOG_FATAL = 7;
    public static final int NELP_LOG_SILENT = 8;

    /**
     * Starts as the videoPath extra and is replaced by the Intent's data string when the activity
     * is launched with ACTION_VIEW.
     */
    private String mVideoPath; //直播地址
    private Uri mUri;//播放路径
    private String mDecodeType;//解码类型
    private String mMediaType;//媒体类型 直播，点播
    private String picture;
    private String Nickname;
    private String user_id;
    private String accId;
    private boolean mHardware = true;//是否是硬件解码
    private boolean mChat = true;
    /**
     * Selects which request the next follow tap sends: true sends type 1, false sends type 2.
     */
    private boolean IsFollow = true;

    private NEMediaController mMediaController;//控制工具栏
    public NEVideoView mVideoView;//播放视频的视频试图
    private View mLoadingView;//缓存视图
    private RelativeLayout mPlayToolbar;//播放工具栏
    private TextView mFileName;//播放文件名称
    private ImageButton mPlayBack;//返回


    private FrameLayout all_fl;
    private LinearLayout bottom_ll;
    private RecyclerView mRecyclerView;
    private MyRecyclerViewAdapter mRecyclerViewAdapter;
    private LinearLayout giftCon;
    private TextView show_moneys_tv;
    private TextView user_id_tv;
    private TextView attention_tv;
    private ImageView show_char_iv;
    private ImageView show_share_iv;
    private ImageView show_live_iv;
    private ImageView show_exit_iv;
    private GiftPopupWindow popupWindow;
    /**
     * Most recent gift delivered by the message panel's gift listener.
     */
    private GiftRecBean mGiftRecBean;
    /**
     * Draws gift rows inside the gift_con container; showGift starts it in intiView and onDestroy
     * releases it.
     */
    private GiftShowManager giftManger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);
        // Registered here and unregistered in onDestroy so that onChatRoomChange receives member
        // list updates.
        EventBus.getDefault().register(this);
        mMediaType = getIntent().getStringExtra("media_type");//播放的媒体类型 直播，点播
        mDecodeType = getIntent().getStringExtra("decode_type");//解码类型
        mVideoPath = getIntent().getStringExtra("videoPath");// 媒体地址

        picture = getIntent().getStringExtra("picture");//头像
        Nickname = getIntent().getStringExtra("Nickname");//昵称
        // Used as the follow target, as the user id for the gift popup and as the room number
        // appended to the share text.
        user_id = getIntent().getStringExtra("user_id");//房间号
        accId = getIntent().getStringExtra("accid");//accid
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);

        // A launch with ACTION_VIEW takes the stream address from the Intent data, overriding
        // videoPath.
        Intent intent = this.getIntent();
        String action = intent.getAction();

        if (!TextUtils.isEmpty(action)) {
            if (action.equals(Intent.ACTION_VIEW)) {
                mVideoPath = intent.getDataString();
            }
        }
        // A decode_type of "hardware" gives hardware decoding and "software" gives software
        // decoding. Any other value, or none, keeps the default of true.
        if ("hardware".equals(mDecodeType)) {//硬解
            mHardware = true;
        } else if ("software".equals(mDecodeType)) {//软解
            mHardware = false;
        }

        // Builds the overlay before the player is set up; it also starts the host user info
        // request through initdata.
        intiView();
        mPlayBack = (ImageButton)findViewById(R.id.player_exit);
        mPlayBack.getBackground().setAlpha(0);
        mFileName = (TextView)this.findViewById(R.id.file_name);
        // The title is the last path segment: a path of /live/abc gives the segments live and abc,
        // so the title is abc; with no segments the title is the text "null".
        mUri = Uri.parse(mVideoPath);
        if (mUri != null) {
            List<String> paths = mUri.getPathSegments();
            String name = paths == null || paths.isEmpty() ? "null" : paths.get(paths.size() - 1);
            setFileName(name);
        }

        mPlayToolbar = (RelativeLayout)this.findViewById(R.id.play_toolbar);
        // The play toolbar starts hidden.
        mPlayToolbar.setVisibility(View.INVISIBLE);

        mLoadingView = findViewById(R.id.buffering_prompt);

        mMediaController = new NEMediaController(this);

        mVideoView = (NEVideoView)this.findViewById(R.id.video_view);

        // Only the media type "livestream" uses buffer strategy 0. Every other type, such as
        // on-demand or none, uses strategy 1.
        if ("livestream".equals(this.mMediaType))
            this.mVideoView.setBufferStrategy(0);
        else
            this.mVideoView.setBufferStrategy(1);

        // Attaches the controller, buffering view, media type, decoder choice and background flag
        // before the path is set and playback starts.
        this.mVideoView.setMediaController(mMediaController);//设置视频的工具栏view
        this.mVideoView.setBufferingIndicator(mLoadingView);//设置视频的缓存view
        this.mVideoView.setMediaType(this.mMediaType);//设置视频的媒体类型
        this.mVideoView.setHardwareDecoder(this.mHardware);//设置是否是硬解
        // pauseInBackgroud is also read by onPause and onResume, which pause and restart playback
        // only when it is true.
        this.mVideoView.setPauseInBackground(pauseInBackgroud);//设置锁屏和home键后是否释放播放器
        this.mVideoView.setVideoPath(mVideoPath);//设置视频地址
        this.mVideoView.setVideoScalingMode(3);//设置视频尺寸

        // mMediaPlayer is a separate instance created when the field is initialised; here it only
        // sets the player log level to silent.
        mMediaPlayer.setLogLevel(NELP_LOG_SILENT); //设置日志等级

        this.mVideoView.requestFocus();
        this.mVideoView.start();

        mPlayBack.setOnClickListener(mOnClickEvent);
        // Observers are registered before entry begins so that connecting and logging-in states
        // can update the loading dialog while entry is in progress.
        intiSet();
    }


    private void intiSet() {
        registerObservers(true);
        enterRoom();
    }

    // 进入直播间
    private void enterRoom() {
        // The dialog can be cancelled with the back key but not by touching outside it. A cancel
        // while enterRequest is set aborts the entry, clears the request, dismisses the dialog and
        // closes the activity; a cancel after onLoginDone has run does nothing here.
        LoadingDialog.showProgressDialog(this, null, "", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (enterRequest != null) {
                    enterRequest.abort();
                    onLoginDone();
                    finish();
                }
            }
        }).setCanceledOnTouchOutside(false);

        // 发起登录请求
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        // Entry is asynchronous; exactly one of onSuccess, onFailed or onException below handles
        // the outcome.
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                // The dialog is dismissed first; then the room info is kept, this user's member
                // record is cached and the message fragment is set up.
                onLoginDone();
                roomInfo = result.getRoomInfo();

                // 设置聊天室成员到缓存
                ChatRoomMember member = result.getMember();
                // Tags the member with the room id before it is saved, so the cache stores it
                // under this room.
                member.setRoomId(roomInfo.getRoomId());

                ChatRoomMemberCache.getInstance().saveMyMember(member);

                // 设置fragment
                initMessageFragment();
            }

            @Override
            public void onFailed(int code) {
                LogUtils.ui("enter chat room failed, callback code=" + code + ", getErrorCode="
                        + NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId));
                onLoginDone();

                // Code 13003 shows a blacklist message, code 404 says the room does not exist, and
                // any other code is shown as a number; every failure then closes the activity.
                if (code == 13003) {
                    Toast.makeText(NEVideoPlayerActivity.this, "你已被拉入黑名单，不能再进入", Toast.LENGTH_SHORT).show();
                } else if (code == 404) {
                    Toast.makeText(NEVideoPlayerActivity.this, "聊天室不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NEVideoPlayerActivity.this, "enter chat room failed, code=" + code, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                // An exception clears the request and dialog, shows its message and closes the
                // activity, in the same way as a failure.
                onLoginDone();
                Toast.makeText(NEVideoPlayerActivity.this, "enter chat room exception, e=" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Looks up the message fragment by its layout id. When it is found, the fragment's text input
     * row is hidden, the fragment is initialised with the room id and the announcement is shown.
     * When it is not found, the method posts itself again after 50 ms and keeps retrying with no
     * limit until the fragment exists.
     */
    private void initMessageFragment() {
        messageFragment = (ChatRoomMessageFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_message_fragment);

        if (messageFragment != null) {

            messageFragment.getTextMessageLayout().setVisibility(View.GONE);

            messageFragment.init(roomId);
            messageFragment.announcement();
        } else {
            // 如果Fragment还未Ready，延迟50ms再执行
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    initMessageFragment();
                }
            }, 50);
        }
    }

    /**
     * Shared by every entry outcome and by the cancel path; clearing enterRequest makes a later
     * cancel of the dialog a no-op.
     */
    private void onLoginDone() {
        enterRequest = null;
        LoadingDialog.dismiss();
    }

    /**
     * 注册/注销聊天室状态观察者
     */
    private void registerObservers(boolean register) {
        // The same flag adds or removes both observers: intiSet passes true and onDestroy passes
        // false.
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }

    /**
     * CONNECTING and LOGINING change the loading dialog text. LOGINED, UNLOGIN and NET_BROKEN
     * update the fragment only if it is set. UNLOGIN also shows the entry error code unless that
     * code is 415, and NET_BROKEN shows a network message. Every status is logged by name.
     */
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            if (chatRoomStatusChangeData.status == StatusCode.CONNECTING) {
                LoadingDialog.updateLoadingMessage("连接中...");
            } else if (chatRoomStatusChangeData.status == StatusCode.LOGINING) {
                LoadingDialog.updateLoadingMessage("登录中...");
            } else if (chatRoomStatusChangeData.status == StatusCode.LOGINED) {
                if (fragment != null) {
                    fragment.updateOnlineStatus(true);
                }
            } else if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) { // 未登录
                if (fragment != null) {
                    fragment.updateOnlineStatus(false);
                }
                int loginErrorCode = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                if (loginErrorCode != 415) {
                    Toast.makeText(NEVideoPlayerActivity.this, "未登录,code=" + loginErrorCode, Toast.LENGTH_LONG).show();
                }
            } else if (chatRoomStatusChangeData.status == StatusCode.NET_BROKEN) {
                if (fragment != null) {
                    fragment.updateOnlineStatus(false);
                }
                Toast.makeText(NEVideoPlayerActivity.this, R.string.net_broken, Toast.LENGTH_SHORT).show();
            }
            LogUtils.i(TAG, "chat room online status changed to " + chatRoomStatusChangeData.status.name());
        }
    };

    /**
     * After a kick-out the activity shows the reason and calls clearChatRoom, which drops the
     * cache and finishes without calling exitChatRoom.
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            Toast.makeText(NEVideoPlayerActivity.this, "被踢出聊天室，原因:" + chatRoomKickOutEvent.getReason(), Toast.LENGTH_SHORT).show();
            clearChatRoom();
        }
    };

    /**
     * Removes the cached members for roomId and then finishes the activity.
     */
    public void clearChatRoom() {
        ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
        finish();
    }

    /**
     * Leaves the room on the server first, then clears the local cache and finishes.
     */
    private void logoutChatRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        clearChatRoom();
    }

    /**
     * 返回键
     */
    View.OnClickListener mOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.player_exit) {
                mVideoView.release_resource();
                finish();
            }
        }
    };

    /**
     * 设置文件名称
     */
    public void setFileName(String name) {
        // Stores the name in mTitle and shows it centred in the file_name view.
        mTitle = name;
        if (mFileName != null) {
            mFileName.setText(mTitle);
        }
        mFileName.setGravity(Gravity.CENTER);
    }

    private String mTitle;

    /**
     * Replaces the member list shown by the adapter and writes the member count into user_id_tv;
     * for example, a list of 5 members shows "5".
     */
    @Subscribe
    public void onChatRoomChange(EventFactory.ChatRoomChange data) {
        mRecyclerViewAdapter.setmList(data.result);
        user_id_tv.setText(data.result.size() + "");
    }

    /**
     * Looks up the overlay views, sets up the member list and gift manager, fills in the host's
     * nickname, ticket count and head image, and wires the click and gift listeners before loading
     * the host's user info.
     */
    private void intiView() {
        all_fl = (FrameLayout) findViewById(R.id.all_fl);
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        TextView nickName_tv = (TextView) findViewById(R.id.nickName_tv);
        RoundImageView head_iv = (RoundImageView) findViewById(R.id.head_iv);

        show_char_iv = (ImageView) findViewById(R.id.show_char_iv);
        show_share_iv = (ImageView) findViewById(R.id.show_share_iv);
        show_live_iv = (ImageView) findViewById(R.id.show_live_iv);
        show_exit_iv = (ImageView) findViewById(R.id.show_exit_iv);

        show_live_iv.setImageResource(R.mipmap.show_gift_ico);

        mRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span with horizontal orientation gives a single scrolling row of members.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // The adapter starts empty and is filled by onChatRoomChange.
        mRecyclerViewAdapter = new MyRecyclerViewAdapter(this, 2, new ArrayList<ChatRoomMember>());
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        giftCon = (LinearLayout) this.findViewById(R.id.gift_con);
        giftManger = new GiftShowManager(this, giftCon);

        // textView2 is the follow label; onAttention changes its text.
        attention_tv = (TextView) this.findViewById(R.id.textView2);
        show_moneys_tv = (TextView) this.findViewById(R.id.show_moneys_tv);
        user_id_tv = (TextView) this.findViewById(R.id.user_id_tv);

        nickName_tv.setText(Nickname + "");
        // A missing or empty extra shows 0, so the count can still be compared and raised.
        String ticketCount = getIntent().getStringExtra("show_ticket_count");
        show_moneys_tv.setText(TextUtils.isEmpty(ticketCount) ? "0" : ticketCount);

        onHead(picture, head_iv);

        giftManger.showGift();

        // The listener is set through a static method on ChatRoomMsgListPanel, and each call
        // replaces the previous listener.
        ChatRoomMsgListPanel.setSendGiftListener(new SendGiftListener() {
            @Override
            public void sendGiftListener(GiftRecBean giftRecBean) {
                mGiftRecBean = giftRecBean;
                System.out.println("getReceive_show_ticket_count()=" + mGiftRecBean.getData().getReceive_show_ticket_count());
                if (mGiftRecBean != null) {
                    // The shown count only ever rises. For example, with "120" shown, a gift
                    // reporting 150 changes the text to "150", while a gift reporting 100 leaves
                    // it at "120".
                    if (mGiftRecBean.getData().getReceive_show_ticket_count() > Long.parseLong(show_moneys_tv.getText().toString())) {
                        show_moneys_tv.setText(mGiftRecBean.getData().getReceive_show_ticket_count() + "");
                    }
                }
                // Each gift starts its own thread with its own bean, so the runnable keeps that
                // gift even after mGiftRecBean moves on to the next one.
                new Thread(new GetGiftRunnable(giftRecBean)).start();
            }
        });
        show_char_iv.setOnClickListener(this);
        show_share_iv.setOnClickListener(this);
        show_live_iv.setOnClickListener(this);
        show_exit_iv.setOnClickListener(this);
        attention_tv.setOnClickListener(this);

        initdata();
    }

    /**
     * Loads the head image from UrlUtil.HEAD plus the picture name and shows the default head icon
     * while loading or on error; an empty picture leaves the layout's image as it is. Tapping the
     * head opens a ReportDialog for accId in this room.
     */
    private void onHead(String picture, ImageView head_iv) {
        if (!TextUtils.isEmpty(picture)) {
            Picasso.with(this).load(UrlUtil.HEAD + picture).placeholder(R.mipmap.head_image_ico).error(R.mipmap.head_image_ico).into(head_iv);
        }
        head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ReportDialog(NEVideoPlayerActivity.this, 2, accId,roomId);
            }
        });
    }

    /**
     * Requests the host's user info by accId and parses the JSON response. A parse failure is only
     * logged. Status 1 with a result raises the ticket count if the server value is larger, and
     * any other response shows the server's message.
     */
    private void initdata() {
        HttpConnected.getIntent().httpYunxinUserInfo("reportDialog", this, accId, new DataListener() {
            @Override
            public void dataListener(String string) {
                YunxinUserInfoBean yunxinUserInfoBean = null;
                try {
                    Gson gson = new Gson();
                    yunxinUserInfoBean = gson.fromJson(string, YunxinUserInfoBean.class);
                } catch (Exception e) {
                    LogUtils.e("reportDialog", e.toString());
                }
                if (null == yunxinUserInfoBean) {
                } else {
                    if (yunxinUserInfoBean.getStatus() == 1 && yunxinUserInfoBean.getResult() != null) {
                        // Follows the same raise-only rule as the gift listener: the server count
                        // replaces the shown text only when it is strictly larger.
                        if (Integer.parseInt(yunxinUserInfoBean.getResult().getReceive_show_ticket_count()) > Long.parseLong(show_moneys_tv.getText().toString())) {
                            show_moneys_tv.setText(String.valueOf(yunxinUserInfoBean.getResult().getReceive_show_ticket_count()));
                        }
                    } else {
                        JUtils.Toast(yunxinUserInfoBean.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Sends each overlay tap to its handler by view id; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.textView2:
                onAttention();
                break;
            case R.id.show_char_iv:
                onChar();
                break;
            case R.id.show_share_iv:
                onShowShare();
                break;
            case R.id.show_live_iv:
                onShowLive();
                break;
            case R.id.show_exit_iv:
                onExit();
                break;
        }
    }


    /**
     * 关注
     */
    private void onAttention() {
        // The label stays disabled until the request answers or fails, so a second request cannot
        // start in the meantime.
        attention_tv.setEnabled(false);
        // IsFollow starts as true, so the first tap sends type 1. The flag flips before the
        // request is sent, and flips back when the request fails or is refused.
        if (IsFollow) {//用户是否关注过
            IsFollow = false;
            httpAttention(1);
        } else {
            IsFollow = true;
            httpAttention(2);
        }
    }

    /**
     * 关注处理
     */
    private void httpAttention(final int type) {//1 关注 2 取消关注
        LoadingDialog.show(NEVideoPlayerActivity.this, "");
        // Sends a follow (type 1) or unfollow (type 2) for user_id. The response re-enables the
        // label, and a failed parse undoes the IsFollow flip.
        HttpConnected.getIntent().follow("reportDialog", NEVideoPlayerActivity.this, user_id, type, new CompleteDataListener() {
            @Override
            public void dataListener(String string) {
                attention_tv.setEnabled(true);
                AttentionBean attentionBean = null;
                try {
                    Gson gson = new Gson();
                    attentionBean = gson.fromJson(string, AttentionBean.class);
                } catch (Exception e) {
                    LogUtils.e("reportDialog", e.toString());
                }
                if (null == attentionBean) {
                    IsFollow = !IsFollow;
                } else {
                    JUtils.Toast(attentionBean.getMsg());
                    // Statuses 1 and 2 update the label the same way. Any other status only shows
                    // the toast and undoes the flip, so IsFollow matches the label again.
                    if (attentionBean.getStatus() == 1) {
                        if (type == 1) {
                            attention_tv.setText("已关注");
                        } else {
                            attention_tv.setText("关注");
                        }
                    } else if (attentionBean.getStatus() == 2) {
                        if (type == 1) {
                            attention_tv.setText("已关注");
                        } else {
                            attention_tv.setText("关注");
                        }
                    } else {
                        IsFollow = !IsFollow;
                    }
                }
            }

            @Override
            public void error() {
                // A network error re-enables the label and undoes the flip made in onAttention.
                attention_tv.setEnabled(true);
                IsFollow = !IsFollow;
            }
        });
    }


    private void onChar() {
        // Opens the chat input popup over all_fl, giving it the room id and the message fragment
        // for sending.
        new InputPopupWindow(NEVideoPlayerActivity.this, all_fl, NEVideoPlayerActivity.this, roomId, messageFragment);
    }

    private void onShowShare() {
        // Shares a fixed title, the invitation text with user_id appended, an image address and an
        // app page address.
        ShareMain.showShare(this, null, true, "我在这里直播", "赶紧进入我的直播间"+user_id,
                "http://cdn.example/Public/upload/logo/logo.png",
                "http://sj.qq.com/myapp/detail.htm?apkName=cn.com.brirovio.sixteen");
    }

    private void onShowLive() {
        // Hides the bottom bar and opens the gift popup; the popup is kept so that onResume can
        // refresh it.
        bottom_ll.setVisibility(View.GONE);
        popupWindow = new GiftPopupWindow(NEVideoPlayerActivity.this, all_fl, bottom_ll,user_id,roomId, messageFragment);
    }

    private void onExit() {
        // Leaves the room, then opens PlayOverActivity with the member count as a string; for
        // example, 8 members are passed as "8" under "num".
        logoutChatRoom();
        Intent mIntent = new Intent(NEVideoPlayerActivity.this, PlayOverActivity.class);
        mIntent.putExtra("num", mRecyclerViewAdapter.getItemCount() + "");
        startActivity(mIntent);
        finish();
    }

    /**
     * Builds one gift display entry from the gift it was started for and queues it with
     * giftManger.
     */
    private class GetGiftRunnable implements Runnable {
        // The gift this thread was started for; the activity's mGiftRecBean may already hold the
        // next one.
        private final GiftRecBean mGiftRecBean;

        GetGiftRunnable(GiftRecBean giftRecBean) {
            mGiftRecBean = giftRecBean;
        }

        //获取礼物详细信息
        @Override
        public void run() {
            // Builds one entry with a count of 1 from the gift data and hands it to giftManger
            // from this worker thread; a null bean adds nothing.
            if (mGiftRecBean != null) {
                GiftViewBean vo = new GiftViewBean();
                vo.setUserId(mGiftRecBean.getData().getGiftName());
                vo.setUserName(mGiftRecBean.getData().getNickName());
                vo.setGiftName(mGiftRecBean.getData().getGiftName());
                vo.setGiftPic(mGiftRecBean.getData().getGiftUrl());
                vo.setHeadPic(mGiftRecBean.getData().getHeadUrl());
                vo.setGenerateId(mGiftRecBean.getData().getGenerateId());
                vo.setNum(1);
                giftManger.addGift(vo);
            }
        }
    }

    //**************************************视频相关*******************************************


    private boolean pauseInBackgroud = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves the room and finishes; the event is still passed to the superclass
        // afterwards.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            logoutChatRoom();
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Playback is paused on leaving the foreground only when pauseInBackgroud is set.
        if (pauseInBackgroud){
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Release the player and the gift rows' timer, and unregister the room observers and
        // EventBus before the superclass tears down the activity.
        mVideoView.release_resource();
        // Stops the gift display manager started by showGift in intiView.
        giftManger.release();
        registerObservers(false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onResume() {
        // start is called only when pauseInBackgroud is set and isPaused reports false; the gift
        // popup, if one has been opened, is then refreshed.
        if (pauseInBackgroud && !mVideoView.isPaused()){
            mVideoView.start();
        }
        if (popupWindow != null) {
            popupWindow.updateUI();
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Created when the instance is initialised, before onCreate runs, so it exists when onCreate
     * sets its log level.
     */
    NEMediaPlayer mMediaPlayer = new NEMediaPlayer();//打日志用的
}
