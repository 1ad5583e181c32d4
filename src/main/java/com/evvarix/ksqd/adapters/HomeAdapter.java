/*
 * Feeds a ListView with combo items, each row showing feature text, a description, a formatted
 * price and a remote background image. Callers fill the list through setDates, which replaces the
 * items and refreshes, or through addDates, which appends and leaves the refresh to them. getView
 * inflates a row only when no recycled view is passed in. It sizes the row's background and image
 * to a fixed aspect ratio at that point and caches the child views in a ViewHolder; every call
 * then rebinds the texts and image for the position.
 */
package com.evvarix.ksqd.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvarix.ksqd.R;
import com.evvarix.ksqd.beans.ComboListItemBean;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
    /**
     * Backing list for all rows; it is created here and is not reassigned in this class.
     */
    private List<ComboListItemBean> normalList = new ArrayList<ComboListItemBean>();
    /**
     * Stays null when the constructor gets a null activity, and getView then cannot inflate rows.
     */
    LayoutInflater inflater = null;
    Activity activity;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    public HomeAdapter(Activity activity, ImageLoader mImageLoader, DisplayImageOptions options) {
        this.activity = activity;
        this.mImageLoader = mImageLoader;
        this.options = options;
        if (activity != null) {
            this.inflater = LayoutInflater.from(activity);
        }
    }

    /**
     * Appends without notifying the view, so the caller must call notifyDataSetChanged afterwards;
     * a null list throws NullPointerException from addAll.
     */
    public void addDates(List<ComboListItemBean> datas) {
        this.normalList.addAll(datas);
    }

    /**
     * Clears the list before copying, so passing an empty list leaves zero rows; the refresh
     * happens right away.
     */
    public void setDates(List<ComboListItemBean> datas) {
        this.normalList.clear();
        this.normalList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so edits through it appear in the list after the next
     * refresh.
     */
    public List<ComboListItemBean> getComboList() {
        return normalList;
    }

    @Override
    public int getCount() {
        return this.normalList == null ? 0 : this.normalList.size();
    }

    @Override
    public Object getItem(int position) {
        // On an empty list this returns the position boxed as an Integer rather than a bean, so
        // callers must check the type before casting.
        return normalList == null || normalList.size() == 0 ? position : this.normalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.bg_img = (RelativeLayout) convertView.findViewById(R.id.bg_img);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHolder.bg_img.getLayoutParams();
            // Measured only when a fresh row is inflated; recycled rows keep the height they were
            // given then. The width is the display width in pixels minus the result of
            // DensityUtil.dip2px(28).
            float screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(28);
            // The row height follows a 296:142 ratio to the screen width minus 28dp: a width of
            // 1000px gives 479.
            lp.height = (int) (screenWidth / 296 * 142);
            // The image gets the same ratio-based height as the background layout, so the two stay
            // the same size.
            mHolder.tiyan_bg = (ImageView) convertView.findViewById(R.id.tiyan_bg);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mHolder.tiyan_bg.getLayoutParams();
            lp1.height = (int) (screenWidth / 296 * 142);
            mHolder.list_texttype = (TextView) convertView.findViewById(R.id.list_texttype);
            mHolder.list_textnum = (TextView) convertView.findViewById(R.id.list_textnum);
            mHolder.rmb_text = (TextView) convertView.findViewById(R.id.rmb_text);
            mHolder.eptype_text = (TextView) convertView.findViewById(R.id.eptype_text);
            mHolder.list_comlatyou = (RelativeLayout) convertView.findViewById(R.id.list_comlatyou);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The feature string must hold at least two comma-separated parts or index 1 throws
        // ArrayIndexOutOfBoundsException; "a,b,c" shows "a" and "b" and drops "c".
        String[] texttypeary = normalList.get(position).getFeature().split("\\,");
        mHolder.list_texttype.setText(texttypeary[0]);
        mHolder.list_textnum.setText(texttypeary[1]);
        mHolder.eptype_text.setText(normalList.get(position).getDescription());
        // The "0.00" pattern always prints two decimals, so a price of 12.5 shows as "￥12.50".
        mHolder.rmb_text.setText("￥" + new DecimalFormat("0.00").format(normalList.get(position).getPrice()));
        // The image URL is BASE_IMAGE_URL plus the item's pic_index, loaded with the caller's
        // display options; each bind issues a new request for the recycled ImageView.
        mImageLoader.displayImage(URLConstant.BASE_IMAGE_URL + normalList.get(position).getPic_index(), mHolder.tiyan_bg, options);
        return convertView;
    }

    /**
     * Holds the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout bg_img;
        RelativeLayout list_comlatyou;
        ImageView tiyan_bg;
        TextView list_texttype;
        TextView list_textnum;
        TextView rmb_text;
        TextView eptype_text;
    }
}
