/*
 * Shows GiftListBean.ResultBean entries in gift_list_item rows with price, added experience
 * points, a gift image and a check mark. The check state lives on the entries, which are the
 * caller's own objects, so onItemClick changes them in place. After a click, at most one entry is
 * checked, and the clicked position is reported to an optional OnCheckListener.
 */
package cn.com.brirovio.sixteen.qz.baseadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.GiftListBean;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;

import com.squareup.picasso.Picasso;

import java.util.List;

public class GiftAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private List<GiftListBean.ResultBean> mResultBeen;
    private Context mContext;

    public GiftAdapter(Context activity, List<GiftListBean.ResultBean> resultBeen) {
        mContext = activity;
        mResultBeen = resultBeen;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mResultBeen == null ? 0 : mResultBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return mResultBeen == null ? null : mResultBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mResultBeen == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated only when no recycled view is passed in; reused rows get their
        // views from the ViewHolder in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gift_list_item, null);
            holder = new ViewHolder();
            holder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv);
            holder.gift_iv = (ImageView) convertView.findViewById(R.id.gift_iv);
            holder.grade_tv = (TextView) convertView.findViewById(R.id.grade_tv);
            holder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.price_tv.setText(mResultBeen.get(position).getShow_money() + " ");
        // For example, an add_points value of 20 shows as "+20经验值".
        holder.grade_tv.setText("+" + mResultBeen.get(position).getAdd_points() + "经验值");

        onHeadBig(mResultBeen.get(position).getGiftpath(), holder.gift_iv);

        // Both branches set visibility, because a recycled row may still show the previous entry's
        // mark; INVISIBLE keeps the mark's space so the row layout does not shift.
        if (mResultBeen.get(position).isCheck()) {
            holder.check_iv.setVisibility(View.VISIBLE);
        } else {
            holder.check_iv.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    /**
     * An empty or null path shows the default bag icon and cancels any load still aimed at the
     * reused view; any other path loads from UrlUtil.HEAD plus the path, with the same icon shown
     * while loading and on error.
     */
    private void onHeadBig(String giftpath, ImageView head_iv) {
        if (!TextUtils.isEmpty(giftpath)) {
            Picasso.with(mContext).load(UrlUtil.HEAD + giftpath).placeholder(R.mipmap.show_bag_default_ico).error(R.mipmap.show_bag_default_ico).into(head_iv);
        } else {
            Picasso.with(mContext).cancelRequest(head_iv);
            head_iv.setImageResource(R.mipmap.show_bag_default_ico);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the clicked entry and clears all the others. With entries 0 to 3 and entry 1
        // checked, a click on 1 leaves none checked, and a click on 2 leaves only 2 checked.
        for (int j = 0; j < mResultBeen.size(); j++) {
            if (position == j) {
                if (mResultBeen.get(j).isCheck()) {
                    mResultBeen.get(j).setCheck(false);
                } else {
                    mResultBeen.get(j).setCheck(true);
                }
            } else {
                mResultBeen.get(j).setCheck(false);
            }
        }

        // The flags are updated before the listener runs, so the listener sees the new check
        // state.
        if (mOnCheckListener != null) {
            mOnCheckListener.onCheckListener(position);
        }

    }


    class ViewHolder {
        private ImageView check_iv;
        private ImageView gift_iv;
        private TextView grade_tv;
        private TextView price_tv;
    }

    /**
     * Only one listener is kept; a later call replaces it, and passing null stops the callback.
     */
    public void setOnCheckListener(OnCheckListener onCheckListener) {
        mOnCheckListener = onCheckListener;
    }

    private OnCheckListener mOnCheckListener;

    public interface OnCheckListener {
        void onCheckListener(int position);
    }


}
