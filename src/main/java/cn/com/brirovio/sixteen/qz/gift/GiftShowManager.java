/*
 * Shows queued gift events as animated rows in a vertical container, trimming to two rows before a
 * new one is added. Callers enqueue gifts with addGift and start a handler loop with showGift. The
 * loop takes one gift and either adds a row that slides in or raises the count on the row with the
 * same generated id, then polls again after the count's pop animation ends. A Timer posts to the
 * same handler every two seconds to slide out rows not updated for ten seconds. Each row keeps its
 * state in view tags: its id on the row, its update time on the name view and its running count on
 * the number view.
 */
package cn.com.brirovio.sixteen.qz.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.GiftViewBean;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;
import cn.com.brirovio.sixteen.qz.view.RoundImageView;

import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 礼物管理类：主要管理礼物显示
 */
public class GiftShowManager {
    private Context cxt;
    private LinearLayout giftCon;
    /**
     * Holds gifts waiting for display, up to 100; addGift fills it and the GET_QUEUE_GIFT step
     * drains it one gift at a time.
     */
    private LinkedBlockingQueue<GiftViewBean> queue;
    private Timer timer;
    /**
     * Loaded once and shared by every row, so each slide-in and each count pop reuse the same
     * Animation objects, and setting a listener replaces the previous one.
     */
    private TranslateAnimation inAnim;
    private ScaleAnimation giftNumAnim;
    /**
     * Message codes for the handler: show one gift, slide out one row, poll the queue.
     */
    private static final int SHOW_GIFT_FLAG = 1;
    private static final int REMOVE_GIFT_VIEW = 2;
    private static final int GET_QUEUE_GIFT = 0;

    /**
     * Holds the context and container for the manager's life; the expiry timer starts here, while
     * the poll loop waits for showGift.
     */
    public GiftShowManager(Context cxt, LinearLayout giftCon) {
        this.cxt = cxt;
        this.giftCon = giftCon;
        queue = new LinkedBlockingQueue<GiftViewBean>(100);
        // The casts require the root element of each animation resource to be a translate and a
        // scale respectively, or ClassCastException is thrown here.
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_in);
        giftNumAnim = (ScaleAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_num);

        // Runs every 2 s, first after 2 s. A row expires when nowtime - upTime >= 10000: a row
        // last updated at t=1000 is removed on the first tick at or after t=11000. The rows are
        // read on the main thread, where they are added and removed.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // handler is an instance field, so its initializer has run before this constructor
                // body and it is set when the timer first fires.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int count = giftCon.getChildCount();
                        for (int i = 0; i < count; i++) {
                            TextView name = (TextView) giftCon.getChildAt(i).findViewById(R.id.name);
                            long nowtime = System.currentTimeMillis();
                            // The Long set when the row was created or last updated.
                            long upTime = (Long) name.getTag();
                            if (nowtime - upTime >= 10000) {
                                Message msg = new Message();
                                msg.obj = giftCon.getChildAt(i);
                                msg.what = REMOVE_GIFT_VIEW;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });
            }
        };

        // Timer runs its task on its own background thread, which is why the check is posted to
        // the handler.
        timer = new Timer();
        timer.schedule(task, 2000, 2000);

    }

    /**
     * Handler() binds to the looper of the thread that builds the manager, so every step below and
     * every view change runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_QUEUE_GIFT:
                    // poll returns null on an empty queue instead of blocking.
                    GiftViewBean vo = queue.poll();
                    if (vo != null) {
                        Message showMsg = new Message();
                        showMsg.obj = vo;
                        showMsg.what = SHOW_GIFT_FLAG;
                        // A gift that is found is shown in a separate message, not inline.
                        handler.sendMessage(showMsg);
                    } else {
                        // With nothing queued, try again in one second; this keeps the loop alive
                        // until release.
                        handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
                    }
                    break;
                case SHOW_GIFT_FLAG:
                    GiftViewBean showVo = (GiftViewBean) msg.obj;
                    showVo.getUserId();
                    final int num = showVo.getNum();
                    // findViewWithTag compares tags with equals, so gifts with the same generated
                    // id combine into one row.
                    View giftView = giftCon.findViewWithTag(showVo.getGenerateId());
                    // The listener is replaced on each gift but does the same thing each time:
                    // when the count pop ends, poll again after two seconds, so gifts appear at
                    // most one per pop plus two seconds.
                    giftNumAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 2000);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    if (giftView == null) {
                        int count = giftCon.getChildCount();
                        // With two rows already shown, the less recently updated one is removed
                        // before the new row is added. obj is row 1 when row 0 is newer, otherwise
                        // row 0, so a tie removes row 0.
                        if (count >= 2) {
                            View giftView1 = giftCon.getChildAt(0);
                            TextView tvName1 = (TextView) giftView1.findViewById(R.id.name);
                            long lastTime1 = (long) tvName1.getTag();
                            View giftView2 = giftCon.getChildAt(1);
                            TextView tvName2 = (TextView) giftView2.findViewById(R.id.name);
                            long lastTime2 = (long) tvName2.getTag();
                            Message rmMsg = new Message();
                            if (lastTime1 > lastTime2) {
                                rmMsg.obj = giftView2;
                            } else {
                                rmMsg.obj = giftView1;
                            }
                            rmMsg.what = REMOVE_GIFT_VIEW;
                            // The removal is queued rather than run now, so the new row is added
                            // first and three rows are present until the slide-out ends.
                            handler.sendMessage(rmMsg);
                        }

                        // Inflated without a parent, so layout params are set by hand; topMargin
                        // 10 is in pixels.
                        giftView = LayoutInflater.from(cxt).inflate(R.layout.gift_item, null);
                        giftView.setTag(showVo.getGenerateId());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.topMargin = 10;
                        giftView.setLayoutParams(lp);
                        final MagicTextView giftNum = (MagicTextView) giftView.findViewById(R.id.gift_num);
                        // The count tag starts at this gift's num; later gifts with the same id
                        // add to it.
                        giftNum.setTag(num);
                        giftNum.setText("X" + num);
                        TextView gift_name_tv = (TextView) giftView.findViewById(R.id.gift_name_tv);
                        RoundImageView head_iv = (RoundImageView) giftView.findViewById(R.id.head_iv);
                        ImageView gift_iv = (ImageView) giftView.findViewById(R.id.gift_iv);
                        TextView tv = (TextView) giftView.findViewById(R.id.name);
                        // Both images go through onHeadBig; an empty URL leaves the layout's own
                        // image.
                        onHeadBig(showVo.getHeadPic(),head_iv);
                        onHeadBig(showVo.getGiftPic(),gift_iv);
                        tv.setText(showVo.getUserName());
                        gift_name_tv.setText("送出一个"+ showVo.getGiftName());
                        // Creation time, read by the expiry check and by the two-row choice.
                        tv.setTag(System.currentTimeMillis());
                        giftCon.addView(giftView);
                        giftView.startAnimation(inAnim);
                        inAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // For a new row the count pops only after the slide-in ends, and
                                // the end of the pop schedules the next poll.
                                giftNum.startAnimation(giftNumAnim);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    } else {
                        final MagicTextView giftNum = (MagicTextView) giftView.findViewById(R.id.gift_num);
                        // Example: a row showing X3 and a new gift with num 2 give showNum 5 and
                        // the text X5.
                        int showNum = (int) giftNum.getTag() + num;
                        giftNum.setText("X" + showNum);
                        giftNum.setTag(showNum);
                        TextView tv = (TextView) giftView.findViewById(R.id.name);
                        // Refreshing the time restarts the ten-second expiry for this row.
                        tv.setTag(System.currentTimeMillis());
                        // This pop also triggers the next poll, through the listener set above.
                        giftNum.startAnimation(giftNumAnim);
                    }
                    break;
                case REMOVE_GIFT_VIEW:
                    // obj carries the row itself, set by the timer or by the two-row limit above.
                    // Each removal slides out with its own animation, so rows leaving together
                    // keep their own listeners.
                    final View removeView = (View) msg.obj;
                    Animation outAnim = AnimationUtils.loadAnimation(cxt, R.anim.gift_out);
                    outAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The row is removed only after the slide-out finishes; a row
                            // already gone is left alone.
                            giftCon.removeView(removeView);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    removeView.startAnimation(outAnim);
                    break;
            }
        }
    };

    /**
     * Loads UrlUtil.HEAD plus url through Picasso, with the bag icon shown while loading and on
     * failure; a null or empty url leaves the view unchanged.
     */
    private void onHeadBig(String url,ImageView head_iv){
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(cxt)
                    .load(UrlUtil.HEAD+url)
                    .placeholder(R.mipmap.show_bag_default_ico)
                    .error(R.mipmap.show_bag_default_ico)
                    .into(head_iv);
        }
    }

    /**
     * Starts the poll loop after one second. Each poll reschedules itself, so each call adds a
     * separate loop.
     */
    public void showGift(){
        handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 1000);
    }

    /**
     * LinkedBlockingQueue.add throws IllegalStateException when 100 gifts are waiting and
     * NullPointerException for null; otherwise it returns true.
     */
    public boolean addGift(GiftViewBean vo) {
        return queue.add(vo);
    }

    /**
     * Stops the expiry timer and the poll loop. Call when the screen showing the gifts is
     * destroyed.
     */
    public void release() {
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }
}
