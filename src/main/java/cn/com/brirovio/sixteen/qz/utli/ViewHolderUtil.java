/*
 * Caches a list row's child views in a SparseArray stored as the row's tag, so findViewById runs
 * once per id per reused row.
 */
package cn.com.brirovio.sixteen.qz.utli;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表复用时缓存子控件，缓存放在 convertView 的 tag 里
 */
public class ViewHolderUtil {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag must be empty or already this cache; any other tag object makes the cast
        // fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // Null is stored when the id is not found, so a missing child is searched for again on
        // every call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
