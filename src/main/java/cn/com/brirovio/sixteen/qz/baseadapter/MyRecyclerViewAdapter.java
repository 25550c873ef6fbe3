/*
 * Shows chat room members as round avatars in a RecyclerView, using a single view type. The list
 * is the caller's own object, held by reference and replaced by setmList, and getList hands the
 * same reference back. Tapping an avatar opens a ReportDialog built from the adapter's type and
 * the member's account and room id.
 */
package cn.com.brirovio.sixteen.qz.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.dialog.ReportDialog;
import cn.com.brirovio.sixteen.qz.view.RoundImageView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter {


    private Context mContext;
    private int mType;
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<ChatRoomMember> mList;
    public MyRecyclerViewAdapter(Activity activity, int type, ArrayList<ChatRoomMember> list) {
        mContext = activity;
        mType = type;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder){
            ShowData((ItemViewHolder) holder,position);
        }
    }

    private void ShowData(ItemViewHolder holder, int position) {
        final ChatRoomMember item = mList.get(position);
        System.out.println("item.getAvatar()="+item.getAvatar());
        if (!TextUtils.isEmpty(item.getAvatar())){
            if(!item.getAvatar().contains("://")){
                Picasso.with(mContext).load("http://"+item.getAvatar()).placeholder(R.mipmap.head_image_ico).error(R.mipmap.head_image_ico).into(holder.recycler_view_iv);
            }else{
                Picasso.with(mContext).load(item.getAvatar()).placeholder(R.mipmap.head_image_ico).error(R.mipmap.head_image_ico).into(holder.recycler_view_iv);
            }
        }else{
            // A null or empty avatar cancels any earlier load and sets the default icon directly,
            // so a recycled view does not keep the previous member's picture.
            Picasso.with(mContext).cancelRequest(holder.recycler_view_iv);
            holder.recycler_view_iv.setImageResource(R.mipmap.head_image_ico);
        }
        // Set on every bind so the listener holds this row's member. It replaces the empty
        // listener set in the holder constructor.
        holder.recycler_view_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mType is passed through unchanged from the constructor.
                new ReportDialog(mContext,mType,item.getAccount(),item.getRoomId());
            }
        });


    }


    @Override
    public int getItemCount() {
        return mList == null?0:mList.size();
    }

    public void setmList(List<ChatRoomMember> mList){
        this.mList = mList;
        // Does a full refresh, since the new list may differ in any row.
        notifyDataSetChanged();
    }

    public List<ChatRoomMember> getList(){
        return  mList;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder{
        private RoundImageView recycler_view_iv;
        public ItemViewHolder(View view) {

            super(view);
            recycler_view_iv = (RoundImageView) view.findViewById(R.id.recycler_view_iv);
            // An empty placeholder listener. ShowData replaces it on each bind.
            recycler_view_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


}
