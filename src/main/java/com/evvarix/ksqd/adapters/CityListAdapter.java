/*
 * Shows the city list with a group title on the first row of each group, and feeds
 * PinnedHeaderListView the title and state for the header pinned at the top. Group starts are
 * worked out from the current list by comparing each row with the row before it, so the list must
 * be ordered by group. updateListView can swap in a filtered list, and getView, the header methods
 * and onScroll all read the same mList. Tapping a city sends "citystr" back to the calling
 * activity with the code from getResultCode and closes it.
 */
package com.evvarix.ksqd.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvarix.ksqd.R;
import com.evvarix.ksqd.beans.CityListBeans;
import com.evvarix.ksqd.utils.MySectionIndexer;
import com.evvarix.ksqd.view.PinnedHeaderListView;

import java.util.List;

/**
 * 城市列表适配器：按分组显示开通城市，分组开始处显示组名，并给PinnedHeaderListView提供顶部组名。
 * 点击城市把"citystr"返回给打开的界面(结果码1013)并关闭。
 */
public class CityListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
        AbsListView.OnScrollListener {

    /**
     * Replaced as a whole by updateListView. Every other method reads whichever list is current.
     */
    private List<CityListBeans> mList;
    private Context mContext;
    private Activity mActivity;

    // indexer只给界面的字母条跳转用；这里的分组以当前列表为准(搜索过滤后索引器不再对应)
    public CityListAdapter(List<CityListBeans> list, MySectionIndexer indexer, Context context, Activity activity) {
        this.mList = list;
        this.mContext = context;
        this.mActivity = activity;
    }

    /**
     * 选中城市时返回给调用界面的结果码
     */
    protected int getResultCode() {
        return 1013;
    }

    /**
     * 搜索时换成过滤后的列表
     */
    public void updateListView(List<CityListBeans> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pinned header range check also treats it as having
        // no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 与上一项分组不同即为一组的开始
    private boolean isGroupStart(int position) {
        // For groups A, A, B the rows at positions 0 and 2 start a group and position 1 does not.
        // Rows from one group that are not next to each other would each get their own title.
        return position == 0 || !mList.get(position).getGroup().equals(mList.get(position - 1).getGroup());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their holder in the view tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
            holder = new ViewHolder();
            holder.group = (TextView) convertView.findViewById(R.id.group_title);
            holder.city = (TextView) convertView.findViewById(R.id.city_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CityListBeans city = mList.get(position);
        // Both branches set visibility because a recycled row may still show a title from its last
        // position.
        if (isGroupStart(position)) {
            holder.group.setVisibility(View.VISIBLE);
            holder.group.setText(city.getGroup());
        } else {
            holder.group.setVisibility(View.GONE);
        }
        holder.city.setText(city.getArea());
        // A new listener is set on every bind, so a recycled row returns its current city and not
        // the one it showed before.
        holder.city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回选中的城市
                Intent intent = new Intent();
                intent.putExtra("citystr", city.getArea());
                mActivity.setResult(getResultCode(), intent);
                mActivity.finish();
            }
        });
        return convertView;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        if (position < 0 || position >= getCount()) {
            return PINNED_HEADER_GONE;
        }
        // 下一项是新的一组：当前组名被往上推
        if (position + 1 < getCount() && isGroupStart(position + 1)) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {
        TextView title = (TextView) header.findViewById(R.id.group_title);
        // The pinned header always shows the group of the first visible row passed in.
        title.setText(mList.get(position).getGroup());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each scroll asks the list to place its header for the new first visible row, which in
        // turn calls getPinnedHeaderState and configurePinnedHeader.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    class ViewHolder {
        TextView group;
        TextView city;
    }
}
