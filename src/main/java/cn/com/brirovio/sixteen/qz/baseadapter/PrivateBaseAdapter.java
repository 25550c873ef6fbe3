/*
 * Lists hosts in a ListView. Each row shows a tag, a nickname, a large picture and a round head
 * image taken from PrivateShowBean.ResultBean. Tapping the large picture checks the user's show
 * money balance on the server, then either opens a P2P chat with that host or offers a recharge
 * screen. As the list's item click listener, the adapter also opens a host's profile, reading the
 * row at one less than the clicked position. The row list is the caller's own object, so clear
 * empties it for the caller too.
 */
package cn.com.brirovio.sixteen.qz.baseadapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.activity.MyAccountActivity;
import cn.com.brirovio.sixteen.qz.activity.PersonDataActivity;
import cn.com.brirovio.sixteen.qz.bean.PrivateShowBean;
import cn.com.brirovio.sixteen.qz.bean.ShowMoenyBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.RemindRechargeDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;
import cn.com.brirovio.sixteen.qz.view.RoundImageView;
import cn.com.brirovio.sixteen.session.SessionHelper;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PrivateBaseAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Held by reference and may be null. In that case getCount, getItem and getItemId report an
     * empty list, while getView and the click paths index the list directly.
     */
    private List<PrivateShowBean.ResultBean> mBeanList;
    private FragmentActivity mContext;
    public PrivateBaseAdapter(List<PrivateShowBean.ResultBean> resultBeen, FragmentActivity activity) {
        mBeanList = resultBeen;
        mContext = activity;
    }

    @Override
    public int getCount() {
        return mBeanList == null?0:mBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeanList == null? null:mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return mBeanList == null?0:position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates once per row view and keeps the views in the tag for reuse.
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.private_fragment_item,null);
            holder = new ViewHolder();
            holder.head_iv = (RoundImageView) convertView.findViewById(R.id.head_iv);
            holder.nick_name_tv = (TextView) convertView.findViewById(R.id.nick_name_tv);
            holder.char_tv = (TextView) convertView.findViewById(R.id.char_tv);
            holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
            holder.big_head_iv = (ImageView) convertView.findViewById(R.id.big_head_iv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.char_tv.setText(mBeanList.get(position).getAnchor_tag());
        holder.nick_name_tv.setText(mBeanList.get(position).getNickname());
        // Both images load the same picture with different placeholders. A null or empty URL
        // loads nothing and shows the placeholders.
        onHeadBig(mBeanList.get(position).getUser_picture(),holder.big_head_iv);
        onHead(mBeanList.get(position).getUser_picture(),holder.head_iv);
        // Only the large picture starts the money check. The listener captures the position from
        // this bind.
        holder.big_head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpShowMoney(position);
            }
        });

        return convertView;
    }

    /**
     * Fetches the current user's show money from the server and caches it with CatchUtil before
     * deciding. A balance of at least 50 starts a P2P session with the row's accid and user id;
     * below that, a recharge prompt appears. Float.parseFloat throws on a non-numeric count. The
     * row is read from mBeanList at the tap, using the position captured at bind time, so a list
     * refreshed before the response does not change whose chat opens.
     */
    private void httpShowMoney(final int position) {
        final PrivateShowBean.ResultBean bean = mBeanList.get(position);
        // Makes a network call, and the result arrives later through dataListener.
        HttpConnected.getIntent().findShowMoney("PrivateBaseAdapter", mContext, CatchUtil.getUerId(mContext), new DataListener() {
            @Override
            public void dataListener(String data) {
                ShowMoenyBean showMoneyBean = null;
                try {
                    // A parse error is logged and leaves showMoneyBean null, so the tap then has
                    // no visible effect.
                    showMoneyBean = new Gson().fromJson(data, ShowMoenyBean.class);
                }catch (Exception e){
                    LogUtils.e("PrivateBaseAdapter",e.toString());
                }
                if (showMoneyBean != null){
                    if (showMoneyBean.getStatus() == 1){
                        // The count is cached before it is parsed, so it is stored even if the
                        // parse below throws.
                        CatchUtil.setShowMoney(mContext,showMoneyBean.getResult().getShow_money_count());
                        float number = Float.parseFloat(showMoneyBean.getResult().getShow_money_count());
                        if (number >= 50){
                            SessionHelper.startP2PSession(mContext,bean.getAccid(),bean.getUser_id());
                        }else {
                            showDialog();
                        }
                    }else {
                        // Any status other than 1 shows the server's message and neither opens a
                        // chat nor prompts for recharge.
                        JUtils.Toast(showMoneyBean.getMsg());
                    }

                }
            }
        });
    }

    public void clear(){
        // mBeanList is the caller's list, so this empties it for the caller too. A null list here
        // throws.
        mBeanList.clear();
        notifyDataSetChanged();
    }

    private void showDialog() {
        // Only the confirm callback is wired here. Confirming opens MyAccountActivity so the user
        // can recharge.
        RemindRechargeDialog remindRechargeDialog = new RemindRechargeDialog(mContext);
        remindRechargeDialog.setEnterTv(new RemindRechargeDialog.EnterTv() {
            @Override
            public void enter() {
                Intent intent = new Intent(mContext, MyAccountActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
    class ViewHolder{
        private RoundImageView head_iv;
        private TextView money_tv;
        private TextView nick_name_tv;
        private TextView char_tv;
        private ImageView big_head_iv;
    }

    /**
     * Loads UrlUtil.HEAD plus the given path, so "a.jpg" becomes HEAD + "a.jpg", with the bag icon
     * as placeholder and error image. With no path, cancelling the pending load stops a recycled
     * view from receiving the previous row's picture.
     */
    private void onHeadBig(String pictureurl, ImageView head_iv) {
        if (!TextUtils.isEmpty(pictureurl)){
            Picasso.with(mContext).load(UrlUtil.HEAD +pictureurl).placeholder(R.mipmap.show_bag_default_ico).error(R.mipmap.show_bag_default_ico).into(head_iv);
        }else {
            Picasso.with(mContext).cancelRequest(head_iv);
            head_iv.setImageResource(R.mipmap.show_bag_default_ico);
        }
    }

    /**
     * Works the same as onHeadBig, but for the round head image, with the head icon as placeholder
     * and error image.
     */
    private void onHead(String pictureurl,final ImageView head_iv) {
        if (!TextUtils.isEmpty(pictureurl)){
            Picasso.with(mContext).load(UrlUtil.HEAD +pictureurl).placeholder(R.mipmap.head_image_ico).error(R.mipmap.head_image_ico).into(head_iv);
        }else {
            Picasso.with(mContext).cancelRequest(head_iv);
            head_iv.setImageResource(R.mipmap.head_image_ico);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and position p maps to row p-1. A click at position 3 opens row 2
        // with its token and user id.
        if (position > 0){
            Intent intent = new Intent(mContext, PersonDataActivity.class);
            intent.putExtra("token",mBeanList.get(position -1).getToken());
            intent.putExtra("User_id",mBeanList.get(position -1).getUser_id());
            mContext.startActivity(intent);
        }
    }
}
