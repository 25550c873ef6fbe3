/*
 * Builds a two-section RecyclerView list: a header, the record items from ShowRecordBean, a second
 * header, then the cash items from ShowExchangeMoneyBean. getItemViewType and getItemCount fix
 * that layout. Each bind or click maps a position back to its list by subtracting the headers in
 * front of it. Tapping a record item's price asks the server to exchange when the activity's
 * ticket count is high enough, then writes the new counts back into MyEarningsActivity. Tapping a
 * cash item opens ExchangeActivity for a result instead. Both lists are the caller's own objects,
 * not copies.
 */
package cn.com.brirovio.sixteen.qz.baseadapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.activity.ExchangeActivity;
import cn.com.brirovio.sixteen.qz.activity.MyEarningsActivity;
import cn.com.brirovio.sixteen.qz.bean.ExchangeMoneyBean;
import cn.com.brirovio.sixteen.qz.bean.ShowExchangeMoneyBean;
import cn.com.brirovio.sixteen.qz.bean.ShowRecordBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

import java.util.List;

public class MyEarningsAdapter extends RecyclerView.Adapter {

    private List<ShowRecordBean.ResultBean> mBeanList;
    private List<ShowExchangeMoneyBean.ResultBean> mResultBeanList;
    private String TAG = "MyEarningsAdapter";
    private MyEarningsActivity mActivity;
    /**
     * ONE_TYPE marks a header row and TWO_TYPE marks an item row.
     */
    private final int ONE_TYPE = 1;
    private final int TWO_TYPE = 2;
    public MyEarningsAdapter(MyEarningsActivity myEarningsActivity, List<ShowRecordBean.ResultBean> records, List<ShowExchangeMoneyBean.ResultBean> moneyItems) {
        mActivity = myEarningsActivity;
        mBeanList = records;
        mResultBeanList = moneyItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header positions get the one-text layout. Every other position gets the two-text item
        // layout.
        return  ONE_TYPE == viewType ? new OneHolderView(LayoutInflater.from(parent.getContext()).inflate(R.layout.rcycler_view_itme1,parent,false)):
                                    new TwoHolderView(LayoutInflater.from(parent.getContext()).inflate(R.layout.rcycler_view_itme2,parent,false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OneHolderView){
            setOneHolderView((OneHolderView) holder,position);
        }else if (holder instanceof TwoHolderView){
            setTwoHolderView((TwoHolderView) holder,position);
        }
    }

    private void setTwoHolderView(TwoHolderView holder, final int position) {
            // Positions 1..n, where n = mBeanList.size(), are records at index position-1. Any
            // other position that reaches here is a cash item at index position-(n+2). With n = 3,
            // position 5 is cash item 0.
            if (position > 0 && position <= mBeanList.size()){
                holder.show_money_tv.setText(mBeanList.get(position -1).getShow_ticket() + "秀票");
                holder.money_tv.setText(mBeanList.get(position -1).getShow_money() + "秀币");
                setOnclick(holder,position);
            }else{
                holder.show_money_tv.setText(mResultBeanList.get(position -(mBeanList.size() + 2)).getShow_ticket() + "秀票");
                holder.money_tv.setText("￥" +mResultBeanList.get(position -(mBeanList.size() + 2)).getMoney_int());
                setOnclick(holder,position);
            }

    }

    private void setOnclick(TwoHolderView holder, final int position) {
        holder.money_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance must be at least the price, so a smaller balance shows the toast.
                // Integer.valueOf throws NumberFormatException for an empty or
                // non-integer string.
                if (position > 0 && position <= mBeanList.size()){
                    // Both counts are parsed as whole numbers and compared as floats. An equal
                    // count is enough to exchange.
                    float number = Integer.valueOf(mActivity.getShowTicket());
                    float exNumber = Integer.valueOf(mBeanList.get(position -1).getShow_ticket());
                    LogUtils.e(TAG,mBeanList.get(position -1).getShow_money());
                    if (number >= exNumber){
                        httpData(position);
                    }else{
                        JUtils.Toast("秀票不足");
                    }
                }else{
                    float number = Integer.valueOf(mActivity.getShowTicket());
                    float exNumber = Integer.valueOf(mResultBeanList.get(position -(mBeanList.size() + 2)).getShow_ticket());
                    if (number >= exNumber){
                        Intent intent = new Intent(mActivity,ExchangeActivity.class);
                        intent.putExtra("monkey",mResultBeanList.get(position -(mBeanList.size() + 2)).getMoney_int());
                        intent.putExtra("show",mResultBeanList.get(position -(mBeanList.size() + 2)).getShow_ticket());
                        // Uses request code 1, and the activity handles the outcome in its result
                        // callback. The extras carry the cash amount under "monkey" and the ticket
                        // price under "show".
                        mActivity.startActivityForResult(intent,1);
                    }else{
                        JUtils.Toast("秀票不足");
                    }
                }
            }
        });
    }

    private void httpData(final int position) {
        LoadingDialog.show(mActivity,"");
        // Sends the record's show money amount together with the cached user id. The reply comes
        // back later through DataListener.
        HttpConnected.getIntent().exchangeShowMoney(TAG, mActivity, CatchUtil.getUerId(mActivity), mBeanList.get(position -1).getShow_money(), new DataListener() {
            @Override
            public void dataListener(String data) {
                ExchangeMoneyBean exchangeMoneyBean = null;
                // A reply that fails to parse is only logged. exchangeMoneyBean stays null and
                // nothing else happens.
                try {
                    exchangeMoneyBean = new Gson().fromJson(data, ExchangeMoneyBean.class);
                }catch (Exception e){
                    LogUtils.e(TAG,e.toString());
                }
                if (exchangeMoneyBean != null){
                    // Status 1 means success. The new ticket count goes to both the visible text
                    // and the activity's stored count, and the new show money total is stored too.
                    // Any other status shows the server's message.
                    if (exchangeMoneyBean.getStatus() == 1){
                        mActivity.setMoneyTv(exchangeMoneyBean.getResult().getShow_ticket_count());
                        mActivity.setShowTicket(exchangeMoneyBean.getResult().getShow_ticket_count());
                        mActivity.setShowMoney(exchangeMoneyBean.getResult().getShow_money_count());
                    }else{
                        JUtils.Toast(exchangeMoneyBean.getMsg());
                    }
                }
            }
        });
    }

    private void setOneHolderView(OneHolderView holder,final int position) {
        // Position 0 keeps the text from its layout. Only the second header, at position n+1, is
        // relabeled.
        if (position != 0){
            holder.mTextView.setText("兑换成现金");
        }
    }

    @Override
    public int getItemCount() {
        // Two header rows plus both lists. For example, 3 records and 2 cash items give 7 rows.
        return mBeanList.size()+mResultBeanList.size()+2;
    }

    // Header at 0 and at mBeanList.size() + 1, items elsewhere
    @Override
    public int getItemViewType(int position) {
        // With n = 3: position 0 is a header, 1 to 3 are records, 4 is the second header, and 5
        // onward are cash items.
        return position == 0? ONE_TYPE:position >0 && position <= mBeanList.size()  ? TWO_TYPE:position == mBeanList.size()+ 1  ? ONE_TYPE:TWO_TYPE;
    }

    /**
     * Item row holding the amount text and the clickable price text.
     */
    class TwoHolderView extends RecyclerView.ViewHolder{
        private TextView show_money_tv;
        private TextView money_tv;
        public TwoHolderView(View itemView) {
            super(itemView);
            show_money_tv = (TextView) itemView.findViewById(R.id.show_money_tv);
            money_tv = (TextView) itemView.findViewById(R.id.money_tv);
        }
    }

    class OneHolderView extends RecyclerView.ViewHolder{
        private TextView mTextView;
        public OneHolderView(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.recycler_item1_tv);

        }
    }

}
