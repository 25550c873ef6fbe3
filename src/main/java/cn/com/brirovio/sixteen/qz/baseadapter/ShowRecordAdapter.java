/*
 * Binds a list of strings to rows that each hold one text view. A row view is inflated once and
 * then reused through convertView, and its text is rebound on every call.
 */
package cn.com.brirovio.sixteen.qz.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.utli.ViewHolderUtil;

import java.util.List;

/**
 * I秀记录列表，直接使用调用方的列表，调用方改动后 notifyDataSetChanged 即可
 */
public class ShowRecordAdapter extends BaseAdapter {
    /**
     * Must not be null: getCount calls size() on it directly.
     */
    private List<String> mList;
    private Context mContext;

    public ShowRecordAdapter(List<String> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the caller inserts or removes items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.show_record_item, null);
        }
        TextView record_tv = ViewHolderUtil.get(convertView, R.id.show_record_tv);
        record_tv.setText(mList.get(position));
        return convertView;
    }
}
