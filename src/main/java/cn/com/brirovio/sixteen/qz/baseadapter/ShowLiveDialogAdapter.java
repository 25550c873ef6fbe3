/*
 * Lists cities, each with a count, and highlights one selected row. A tap tells the listener the
 * city, stores that position in itemPostion and refreshes the list. The tapped row then turns
 * green and every other row turns grey. The list is the caller's own object, and addAll replaces
 * its contents.
 */
package cn.com.brirovio.sixteen.qz.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.CityAnchorCountBean;
import cn.com.brirovio.sixteen.qz.utli.ViewHolderUtil;

import java.util.List;

public class ShowLiveDialogAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityAnchorCountBean.ResultBean> mList;
    /**
     * -1 means no row is selected, so all rows start grey.
     */
    private  int itemPostion = -1;

    public ShowLiveDialogAdapter(Context mContext, List<CityAnchorCountBean.ResultBean> result) {
        this.mContext = mContext;
        mList = result;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null. The click passes the city itself instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.show_live_item,null);
        }
        final CityAnchorCountBean.ResultBean item = mList.get(position);
        // Views are looked up through ViewHolderUtil on each bind, rather than through a holder
        // class here.
        TextView city_tv = ViewHolderUtil.get(convertView,R.id.city_tv);
        TextView num_tv = ViewHolderUtil.get(convertView,R.id.num_tv);
        city_tv.setText(item.getCity());
        num_tv.setText(item.getNum());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnclickListener != null){
                    itemOnclickListener.onItemListener(item.getCity());
                }
                // Set after the listener runs. notifyDataSetChanged then rebinds all rows so the
                // old selection goes grey.
                itemPostion = position;
                notifyDataSetChanged();
            }
        });
        // The colour is set on every bind in both branches, since a recycled view may still carry
        // the other colour.
        if (itemPostion == position){
            city_tv.setTextColor(mContext.getResources().getColor(R.color.green_color));
            num_tv.setTextColor(mContext.getResources().getColor(R.color.green_color));
        }else {
            city_tv.setTextColor(mContext.getResources().getColor(R.color.text_grey_color));
            num_tv.setTextColor(mContext.getResources().getColor(R.color.text_grey_color));
        }
        return convertView;
    }


    public void addAll(List<CityAnchorCountBean.ResultBean> list){
        // Clears and refills the same list object the constructor received. The selected position
        // is left unchanged.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public interface ItemOnclickListener{
        void onItemListener(String city);
    }

    private ItemOnclickListener itemOnclickListener;

    public void setItemOnclickListener(ItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    public int getItemPostion() {
        return itemPostion;
    }

    public void setItemPostion(int itemPostion) {
        // Does not refresh. The new highlight shows on the next bind or the next
        // notifyDataSetChanged.
        this.itemPostion = itemPostion;
    }
}
