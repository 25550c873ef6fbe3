/*
 * Shows ManageListBean.ResultBean entries in manage_item rows and lets the user pick one. The
 * chosen index is held in itemPosition, where -1 means none; tapping a row sets it and redraws, so
 * only that row shows the selected background. getManage returns the chosen entry, remove deletes
 * it, and addAll replaces the whole list; remove and addAll both clear the choice.
 */
package cn.com.brirovio.sixteen.qz.baseadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.ManageListBean;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;
import cn.com.brirovio.sixteen.qz.view.RoundImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ManageListAdapter extends BaseAdapter {
    /**
     * The adapter fills its own list by copying the given entries, so the caller's list is never
     * changed here and later changes to it are not seen until addAll is called.
     */
    private List<ManageListBean.ResultBean> mBeanList = new ArrayList<ManageListBean.ResultBean>();
    private Context mContext;
    /**
     * Index of the chosen entry, or -1 for none; getManage relies on it being -1 or a valid index.
     */
    private int itemPosition = -1;

    public ManageListAdapter(List<ManageListBean.ResultBean> beanList, Context activity) {
        mBeanList.addAll(beanList);
        mContext = activity;
    }


    @Override
    public int getCount() {
        return mBeanList == null ? 0 : mBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeanList == null ? null : mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mBeanList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when none is recycled; otherwise its views come from the
        // ViewHolder in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.manage_item, null);
            holder = new ViewHolder();
            holder.head_iv = (RoundImageView) convertView.findViewById(R.id.head_iv);
            holder.grade_tv = (TextView) convertView.findViewById(R.id.grade_tv);
            holder.nick_name_tv = (TextView) convertView.findViewById(R.id.nick_name_tv);
            holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
            holder.choose_rd = (ImageView) convertView.findViewById(R.id.choose_rd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ManageListBean.ResultBean mResultBean = mBeanList.get(position);
        holder.grade_tv.setText(mResultBean.getLevel());
        holder.type_tv.setText(mResultBean.getAnchor_tag());

        holder.nick_name_tv.setText(mResultBean.getNickname());
        String User_picture = mResultBean.getUser_picture();
        if (!TextUtils.isEmpty(User_picture)) {
            Picasso.with(mContext).load(UrlUtil.HEAD + User_picture)
                    .placeholder(R.mipmap.head_image_ico)
                    .error(R.mipmap.head_image_ico)
                    .into(holder.head_iv);
        } else {
            Picasso.with(mContext).cancelRequest(holder.head_iv);
            holder.head_iv.setImageResource(R.mipmap.head_image_ico);
        }


        // Both branches set a background, because a recycled row may still carry the previous
        // row's choice marker.
        if (position == itemPosition) {
            holder.choose_rd.setBackgroundResource(R.drawable.select_reveal);
        } else {
            holder.choose_rd.setBackgroundResource(R.drawable.gouwuche_weixuanze);
        }
        // A new listener is set on each bind because the row may be reused for another position;
        // the captured final position is the one the row shows now. For example, tapping the row
        // at position 2 sets itemPosition to 2, and the redraw gives that row select_reveal and
        // every other row gouwuche_weixuanze.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPosition = position;
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    public ManageListBean.ResultBean getManage() {
        // Returns null when nothing is chosen.
        return itemPosition == -1 ? null : mBeanList.get(itemPosition);
    }

    /**
     * Replaces all entries, clears the choice and redraws.
     */
    public void addAll(List<ManageListBean.ResultBean> mList) {
        mBeanList.clear();
        mBeanList.addAll(mList);
        itemPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the new choice shows on the next notifyDataSetChanged or when the row is
     * bound again.
     */
    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    /**
     * Removes the chosen entry. An out-of-range index such as -1 throws and is ignored.
     * Afterwards no entry is chosen.
     */
    public void remove() {
        try {
            mBeanList.remove(itemPosition);
        } catch (Exception e) {

        }
        itemPosition = -1;
        notifyDataSetChanged();
    }


    class ViewHolder {
        private RoundImageView head_iv;
        private TextView grade_tv;
        private TextView nick_name_tv;
        private TextView type_tv;
        private ImageView choose_rd;

    }
}
