/*
 * Binds a list of FansListBean.ResultBean entries to atention_item rows that show level, anchor
 * tag, nickname and a head picture loaded by Picasso. The adapter keeps a reference to the
 * caller's list, so changes to that list show up when the view is next redrawn. As an item click
 * listener, it opens PersonDataActivity with the clicked user's id and token.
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

public class AttentionBaseAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private List<FansListBean.ResultBean> mBeanList;
    private Context mContext;

    public AttentionBaseAdapter(List<FansListBean.ResultBean> resultBeen, FragmentActivity activity) {
        mBeanList = resultBeen;
        mContext = activity;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mBeanList == null ? 0 : mBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeanList == null ? null : mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an entry when the list is reordered.
        return mBeanList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is passed in; the ViewHolder kept in the
        // tag saves the findViewById lookups when a row is reused.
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

        FansListBean.ResultBean mResultBean = mBeanList.get(position);
        holder.grade_tv.setText(mResultBean.getLevel());
        holder.type_tv.setText(mResultBean.getAnchor_tag());

        holder.nick_name_tv.setText(mResultBean.getNickname());
        String User_picture = mResultBean.getUser_picture();
        // Only non-empty paths are loaded, prefixed with UrlUtil.HEAD. The same icon covers
        // loading, failure and an empty path, which also cancels the recycled row's old load.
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
        // The click position is taken as one past the list index, so position 0 opens nothing and
        // position 3 opens entry 2.
        if(position>0){
            Intent intent = new Intent(mContext, PersonDataActivity.class);
            intent.putExtra("User_id", mBeanList.get(position-1).getUser_id());
            intent.putExtra("token", mBeanList.get(position-1).getToken());
            mContext.startActivity(intent);
        }

    }


    /**
     * Holds one row's views; each inflated row keeps its own instance in its tag.
     */
    class ViewHolder {
        private RoundImageView head_iv;
        private TextView grade_tv;
        private TextView nick_name_tv;
        private TextView type_tv;

    }

}
