/*
 * Shows a list of recharge options in a ListView, one row per ShowMoneyListBean.ResultBean with
 * its show money, bonus and price. The adapter keeps its own copy of the rows. The constructor
 * fills that copy and addAll replaces it. Tapping a row's price text reports that row's position
 * through ItemOnclickListener, and the host can then read the row with getShowMoney.
 */
package cn.com.brirovio.sixteen.qz.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.activity.MyAccountActivity;
import cn.com.brirovio.sixteen.qz.bean.ShowMoneyListBean;

import java.util.ArrayList;
import java.util.List;

public class MyAccountBaseAdapter extends BaseAdapter {
    /**
     * The adapter owns this list. The caller's rows are copied in, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<ShowMoneyListBean.ResultBean> mlist = new ArrayList();
    private Context mContext;

    public MyAccountBaseAdapter(MyAccountActivity myAccountActivity, List<ShowMoneyListBean.ResultBean> result) {
        mContext = myAccountActivity;
        mlist.addAll(result);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null. Rows are read through getShowMoney instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // On the first use of a row view, the layout is inflated and its three text views are
            // cached in the tag, so recycled views skip findViewById.
            convertView = View.inflate(mContext,R.layout.my_account_item,null);
            holder = new ViewHolder();
            holder.show_money_tv = (TextView) convertView.findViewById(R.id.show_money_tv);
            holder.donate_money_tv = (TextView) convertView.findViewById(R.id.donate_money_tv);
            holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShowMoneyListBean.ResultBean resultBean = mlist.get(position);
        holder.show_money_tv.setText(resultBean.getShow_money());
        holder.donate_money_tv.setText(String.format(mContext.getString(R.string.donate_money_format),resultBean.getGive_show_money()));
        holder.money_tv.setText("￥:"+resultBean.getMoney());
        // The listener field is read at tap time, so a listener set after binding still fires.
        // With no listener set, the tap does nothing. Only the price text is clickable, not the
        // whole row.
        holder.money_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnclickListener != null){
                    itemOnclickListener.onItemListener(position);
                }
            }
        });
        return convertView;
    }

    public ShowMoneyListBean.ResultBean getShowMoney(int postion){
        return mlist.get(postion);
    }

    public void addAll(List<ShowMoneyListBean.ResultBean> mlists){
        // Replaces rather than appends. The old rows are cleared first, and then the view is
        // refreshed.
        clearList();
        mlist.addAll(mlists);
        notifyDataSetChanged();
    }

    public void clearList(){
        // Does not call notifyDataSetChanged, so a caller that uses it alone must refresh the view
        // itself.
        mlist.clear();
    }

    class ViewHolder{
        private TextView show_money_tv;
        private TextView donate_money_tv;
        private TextView money_tv;
    }

    private ItemOnclickListener itemOnclickListener;

    public void setItemOnclickListener(ItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    public interface ItemOnclickListener{
        void onItemListener(int itemPostion);
    }
}
