/*
 * Shows FansListBean.ResultBean entries in atention_item rows with level, anchor tag, nickname and
 * a head picture loaded by Picasso. It holds the list that was passed in rather than a copy, so it
 * always reads the caller's current entries. An item click starts PersonDataActivity with that
 * user's id and token as extras.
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
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.activity.PersonDataActivity;
import cn.com.brirovio.sixteen.qz.bean.FansListBean;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;
import cn.com.brirovio.sixteen.qz.view.RoundImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class FansBaseAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private List<FansListBean.ResultBean> mBeanList;
    private Context mContext;

    public FansBaseAdapter(List<FansListBean.ResultBean> resultBeen, FragmentActivity activity) {
        mBeanList = resultBeen;
        mContext = activity;
    }


    @Override
    public int getCount() {
        // With no list, the count is zero and the view stays empty.
        return mBeanList == null ? 0 : mBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeanList == null ? null : mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when entries move.
        return mBeanList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation happens only without a recycled row; otherwise the cached ViewHolder in the
        // tag supplies the views, so no lookups are repeated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.atention_item, null);
            holder = new ViewHolder();
            holder.head_iv = (RoundImageView) convertView.findViewById(R.id.head_iv);
            holder.grade_tv = (TextView) convertView.findViewById(R.id.grade_tv);
            holder.nick_name_tv = (TextView) convertView.findViewById(R.id.nick_name_tv);
            holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three text views are set on every bind, because a recycled row still holds the
        // previous entry's text.
        FansListBean.ResultBean mResultBean = mBeanList.get(position);
        holder.grade_tv.setText(mResultBean.getLevel());
        holder.type_tv.setText(mResultBean.getAnchor_tag());
        holder.nick_name_tv.setText(mResultBean.getNickname());
        String User_picture = mResultBean.getUser_picture();
        // Only non-empty picture paths start a load. The head icon is shown while loading, on
        // error and for an empty path, which also cancels the recycled row's old load.
        if(!TextUtils.isEmpty(User_picture)){
            Picasso.with(mContext).load(UrlUtil.HEAD+User_picture)
                    .placeholder(R.mipmap.head_image_ico)
                    .error(R.mipmap.head_image_ico)
                    .into(holder.head_iv);
        }else{
            Picasso.with(mContext).cancelRequest(holder.head_iv);
            holder.head_iv.setImageResource(R.mipmap.head_image_ico);
        }


        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one from the list, so position 0 does nothing and position 1
        // opens entry 0.
        if(position>0){
            Intent intent = new Intent(mContext, PersonDataActivity.class);
            intent.putExtra("User_id", mBeanList.get(position-1).getUser_id());
            intent.putExtra("token", mBeanList.get(position-1).getToken());
            mContext.startActivity(intent);
        }

    }


    /**
     * Cached views for one row, stored as the row's tag.
     */
    class ViewHolder {
        private RoundImageView head_iv;
        private TextView grade_tv;
        private TextView nick_name_tv;
        private TextView type_tv;

    }


}
