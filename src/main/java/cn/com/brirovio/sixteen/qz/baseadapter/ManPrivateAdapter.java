/*
 * Binds PrivateShowBean.ResultBean entries to man_fragmnet_item rows showing level, anchor tag,
 * nickname and a picture loaded by Picasso. The adapter keeps the list that was passed in, not a
 * copy. Clicking a row opens PersonDataActivity with that entry's token and user id.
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
import cn.com.brirovio.sixteen.qz.activity.PersonDataActivity;
import cn.com.brirovio.sixteen.qz.bean.PrivateShowBean;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ManPrivateAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context mContext;
    private List<PrivateShowBean.ResultBean> mResultBeen;
    public ManPrivateAdapter(FragmentActivity activity, List<PrivateShowBean.ResultBean> resultBeen) {
        mContext = activity;
        mResultBeen = resultBeen;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty one.
        return mResultBeen ==null?0:mResultBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return mResultBeen ==null?null:mResultBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not stay with an entry when the list changes
        // order.
        return mResultBeen ==null?0:position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A row is inflated only when none is recycled; a reused row gives back its ViewHolder
        // from the tag, so the lookups are skipped.
        if (convertView==null){
            convertView = View.inflate(mContext, R.layout.man_fragmnet_item, null);
            holder = new ViewHolder();
            holder.head_iv = (ImageView) convertView.findViewById(R.id.head_iv);
            holder.grade_tv = (TextView) convertView.findViewById(R.id.grade_tv);
            holder.nick_name_tv = (TextView) convertView.findViewById(R.id.nick_name_tv);
            holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text view is rewritten on each bind, so a recycled row does not keep the previous
        // entry's values.
        holder.grade_tv.setText(mResultBeen.get(position).getLevel());
        holder.type_tv.setText(mResultBeen.get(position).getAnchor_tag());
        holder.nick_name_tv.setText(mResultBeen.get(position).getNickname());
        onHeadBig(mResultBeen.get(position).getUser_picture(),holder.head_iv);


        return convertView;
    }

    /**
     * Empty or null paths skip loading and show the placeholder. Other paths are prefixed with
     * UrlUtil.HEAD.
     */
    private void onHeadBig(String user_picture, ImageView head_iv) {
        if(!TextUtils.isEmpty(user_picture)){
            Picasso.with(mContext).load(UrlUtil.HEAD+user_picture).placeholder(R.mipmap.show_bag_default_ico).error(R.mipmap.show_bag_default_ico).into(head_iv);
        }else{
            Picasso.with(mContext).cancelRequest(head_iv);
            head_iv.setImageResource(R.mipmap.show_bag_default_ico);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as the list index directly, so position 0 opens entry 0.
        Intent intent = new Intent(mContext, PersonDataActivity.class);
        intent.putExtra("token",mResultBeen.get(position).getToken());
        intent.putExtra("User_id",mResultBeen.get(position).getUser_id());
        mContext.startActivity(intent);
    }



    /**
     * The views of one row, kept in that row's tag.
     */
    class ViewHolder {
        private ImageView head_iv;
        private TextView grade_tv;
        private TextView nick_name_tv;
        private TextView type_tv;

    }


}
