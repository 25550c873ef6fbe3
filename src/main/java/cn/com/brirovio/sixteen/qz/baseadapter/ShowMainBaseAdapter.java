/*
 * Binds a list of live-show entries to list rows and turns taps into navigation. The adapter keeps
 * its own copy of the entries, and clear and addAll change that copy and tell the view to rebind.
 * getView fills each row from the entry at its position and loads the small and large pictures
 * through Picasso. It also puts a click listener on the large picture that starts the video player
 * with that entry's stream and room data. onItemClick, when registered on the list, opens the
 * person data page for the entry one above the tapped position.
 */
package cn.com.brirovio.sixteen.qz.baseadapter;

import android.content.Context;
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
import cn.com.brirovio.sixteen.neliveplayerdemo.NEVideoPlayerActivity;
import cn.com.brirovio.sixteen.qz.activity.PersonDataActivity;
import cn.com.brirovio.sixteen.qz.bean.ShowFragmentBean;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;
import cn.com.brirovio.sixteen.qz.view.RoundImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShowMainBaseAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * The adapter owns this list: the constructor and addAll copy elements in, so later changes to
     * the caller's list are not seen until addAll or clear is called.
     */
    private List<ShowFragmentBean.ResultBean.ListBean> mLivesBeen = new ArrayList<>();
    private Context mContext;
    private String headUrl = ("http://img.meelive.cn/");
    private String decodeType = "software";
    private String mediaType = "livestream";
    /**
     * A null list makes ArrayList.addAll throw a NullPointerException, and an empty list gives an
     * adapter with zero rows.
     */
    public ShowMainBaseAdapter(List<ShowFragmentBean.ResultBean.ListBean> livesBeen, FragmentActivity fragmentActivity) {
        this.mLivesBeen.addAll(livesBeen);
        this.mContext = fragmentActivity;
    }

    @Override
    public int getCount() {
        return mLivesBeen == null ? 0 : mLivesBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return mLivesBeen == null ? null : mLivesBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mLivesBeen == null ? 0 : i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so a new row is inflated and its child
        // views are looked up once and cached in a ViewHolder stored as the view's tag. Recycled
        // rows reuse that holder instead of calling findViewById again.
        if (view == null) {
            view = View.inflate(mContext, R.layout.private_fragment_item, null);
            holder = new ViewHolder();
            holder.headIv = ((RoundImageView) view.findViewById(R.id.head_iv));
            holder.nick_name_tv = ((TextView) view.findViewById(R.id.nick_name_tv));
            holder.char_tv = ((TextView) view.findViewById(R.id.char_tv));
            holder.money_tv = ((TextView) view.findViewById(R.id.money_tv));
            holder.big_head_iv = (ImageView) view.findViewById(R.id.big_head_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String image = mLivesBeen.get(position).getUser_picture();
        // Joining with an empty string hands setText a String whatever type the getter returns.
        holder.nick_name_tv.setText("" + mLivesBeen.get(position).getNickname());// 昵称
        holder.char_tv.setText("" + mLivesBeen.get(position).getAnchor_tag());

        // The field is hidden on every bind, so a recycled row never shows it.
        holder.money_tv.setVisibility(View.GONE);






        // Both pictures load from the same address, the UrlUtil.HEAD prefix joined to the entry's
        // picture path, into the round view and the large image.
        onHead(UrlUtil.HEAD + image, holder.headIv);
        onHeadBig(UrlUtil.HEAD + image, holder.big_head_iv);
        // A new listener is attached on every bind, so a recycled row opens the entry for its
        // current position rather than the one it was first built for.
        holder.big_head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player gets the fixed media and decode types from the fields above. It also
                // gets the entry's pull URL, room id, picture, nickname, user id, accid and ticket
                // count, all read from the list when the tap happens.
                Intent intent = new Intent(mContext, NEVideoPlayerActivity.class);
                intent.putExtra("media_type", mediaType);
                intent.putExtra("decode_type", decodeType);
                intent.putExtra("videoPath", mLivesBeen.get(position).getHttppullurl());
                intent.putExtra("ROOM_ID", mLivesBeen.get(position).getRoomid());
                intent.putExtra("picture", mLivesBeen.get(position).getUser_picture());
                intent.putExtra("Nickname", mLivesBeen.get(position).getNickname());
                intent.putExtra("user_id", mLivesBeen.get(position).getUser_id());
                intent.putExtra("accid", mLivesBeen.get(position).getAccid());
                intent.putExtra("show_ticket_count", mLivesBeen.get(position).getShow_ticket_count());
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Empties the list and calls notifyDataSetChanged so the list view redraws with zero rows.
     */
    public void clear() {
        mLivesBeen.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing entries, so reloading a page needs clear first or the old rows
     * stay in front of the new ones.
     */
    public void addAll(List<ShowFragmentBean.ResultBean.ListBean> livesBeen) {
        mLivesBeen.addAll(livesBeen);
        notifyDataSetChanged();
    }

    class ViewHolder {
        private RoundImageView headIv;
        private TextView nick_name_tv;
        private TextView char_tv;
        private TextView  money_tv;
        private ImageView big_head_iv;
    }
    /**
     * Loads url into head_iv and shows the head icon both while loading and when loading fails. A
     * null or empty url leaves the view as it was, so a recycled row keeps its previous picture.
     */
    private void onHead(String url, ImageView head_iv) {

        if(!TextUtils.isEmpty(url)){
            Picasso.with(mContext).load(url).placeholder(R.mipmap.head_image_ico) .error(R.mipmap.head_image_ico).into(head_iv);

        }

    }

    /**
     * Works like onHead, but uses the large default picture as placeholder and error image.
     */
    private void onHeadBig(String url, ImageView head_iv) {

        if(!TextUtils.isEmpty(url)){
            Picasso.with(mContext).load(url).placeholder(R.mipmap.show_bag_default_ico) .error(R.mipmap.show_bag_default_ico).into(head_iv);

        }

    }

    /**
     * Opens the person data page; position 0 is skipped as the list header.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


        // The list index is i - 1: a tap at position 3 reads entry 2, and the page receives that
        // entry's token and user id.
        if (i > 0) {
            Intent intent = new Intent(mContext, PersonDataActivity.class);
            intent.putExtra("token", mLivesBeen.get(i - 1).getToken());
            intent.putExtra("User_id", mLivesBeen.get(i - 1).getUser_id());
            mContext.startActivity(intent);

        }
    }
}
