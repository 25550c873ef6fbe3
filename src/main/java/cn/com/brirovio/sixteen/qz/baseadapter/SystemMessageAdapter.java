/*
 * Binds system message entries to rows of three text fields, drawn from a list the adapter shares
 * with the caller. More messages are paged in through addAll, which grows that same list and
 * redraws.
 */
package cn.com.brirovio.sixteen.qz.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.SystemMessageBean;
import cn.com.brirovio.sixteen.qz.utli.ViewHolderUtil;

import java.util.List;

/**
 * 系统消息列表：标题、时间、内容
 */
public class SystemMessageAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, so it must be non-null and mutable; addAll writes into it,
     * and the caller sees the new entries too.
     */
    private List<SystemMessageBean.ResultBean> mList;
    private Context mContext;

    public SystemMessageAdapter(List<SystemMessageBean.ResultBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * 追加到列表末尾并刷新
     */
    public void addAll(List<SystemMessageBean.ResultBean> list) {
        if (list != null) {
            // Appends in arrival order: with 10 rows shown and a page of 10 more, getCount becomes
            // 20 and the new entries appear below the old ones.
            mList.addAll(list);
        }
        // Runs even for a null page, in which case it only redraws the unchanged rows.
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.system_message_item, null);
        }
        SystemMessageBean.ResultBean item = mList.get(position);
        TextView title_tv = ViewHolderUtil.get(convertView, R.id.message_title_tv);
        TextView time_tv = ViewHolderUtil.get(convertView, R.id.message_time_tv);
        TextView content_tv = ViewHolderUtil.get(convertView, R.id.message_content_tv);
        title_tv.setText(item.getTitle());
        // create_time is shown exactly as the server sent it, with no formatting.
        time_tv.setText(item.getCreate_time());
        content_tv.setText(item.getContent());
        return convertView;
    }
}
