/*
 * Shows a list of orders with a thumbnail, goods name, booking code, submit time and a status
 * label. Callers load the orders with bindData, which replaces them, or with addData, which
 * appends them; neither refreshes the view. getView parses the order's state into an int and
 * switches on it. The switch sets the label's text, the colours of the label and booking code, and
 * the label background. It also sets where a tap on the label leads: OrderEvaluateActivity for
 * state 2, and OrderDetailActivity for states 0, 1, 3 and 4.
 */
package com.evvarix.ksqd.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvarix.ksqd.R;
import com.evvarix.ksqd.activities.OrderDetailActivity;
import com.evvarix.ksqd.activities.OrderEvaluateActivity;
import com.evvarix.ksqd.beans.OrderItem;
import com.evvarix.ksqd.constants.URLConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private List<OrderItem> mOrderList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public OrderListAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        mOrderList = new ArrayList<OrderItem>();
        this.imageLoader = imageLoader;
        // Options are built once per adapter: images are cached in memory and on disk. The same
        // placeholder drawable is shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .showImageForEmptyUri(R.drawable.qudou_bg130x110).showImageOnFail(R.drawable.qudou_bg130x110)
                .showStubImage(R.drawable.qudou_bg130x110).build();
    }

    /**
     * Replaces the orders without calling notifyDataSetChanged; the caller must refresh the list
     * afterwards.
     */
    public void bindData(List<OrderItem> orders) {
        mOrderList.clear();
        mOrderList.addAll(orders);
    }

    /**
     * Appends, for example the next page of orders, and likewise leaves the refresh to the caller.
     */
    public void addData(List<OrderItem> orders) {
        mOrderList.addAll(orders);
    }

    /**
     * Returns the live backing list rather than a copy.
     */
    public List<OrderItem> getOrders() {
        return mOrderList;
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mOrderList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row its parent's layout params
            // without attaching it, as an AdapterView requires.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
            mHolder = new ViewHolder();
            mHolder.rootView = convertView.findViewById(R.id.ll_root);
            mHolder.orderLogo = (ImageView) convertView.findViewById(R.id.img_order_logo);
            mHolder.orderName = (TextView) convertView.findViewById(R.id.tt_order_name);
            mHolder.orderNum = (TextView) convertView.findViewById(R.id.tt_order_num);
            mHolder.orderTime = (TextView) convertView.findViewById(R.id.tt_order_time);
            mHolder.orderStatue = (TextView) convertView.findViewById(R.id.tt_order_oper);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // 订单名称
        final OrderItem myItem = mOrderList.get(position);
        mHolder.orderName.setText("这是一个订单" + mOrderList.get(position).getState());
        mHolder.orderName.setText(myItem.getGoods());

        // 预约编码
        mHolder.orderNum.setText("预约编码:" + myItem.getAppoint_code());

        // 提交时间（秒）
        Date date0 = new Date(Long.parseLong(myItem.getSub_time()) * 1000L);
        // The submit time above is parsed as epoch seconds and scaled to milliseconds; a
        // non-numeric value throws NumberFormatException. The pattern formats in the device's
        // default time zone.
        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = sdf0.format(date0);
        mHolder.orderTime.setText(dateString);

        // logo
        imageLoader.displayImage(URLConstant.BASE_IMAGE_URL + myItem.getThumb(), mHolder.orderLogo, options);

        // A state that is not numeric throws NumberFormatException. A value outside 0–4 falls to
        // default and leaves the recycled row's previous label, colours and listener in place.
        switch (Integer.parseInt(myItem.getState()))
        {
            case 0://待支付
                mHolder.orderStatue.setText("待支付");
                mHolder.orderStatue.setTextColor(context.getResources().getColor(R.color.orange_main));
                mHolder.orderNum.setTextColor(context.getResources().getColor(R.color.gray_text_color_b5));
                // Clearing the background is needed because a recycled row may still carry the
                // framed background set for state 2.
                mHolder.orderStatue.setBackgroundResource(0);
                // The listener is replaced on every bind, so a recycled row never opens the order
                // it showed before. The order goes into a Bundle under "order", and that Bundle
                // becomes the intent extra "order", so the target activity reads the Bundle first
                // and then the serializable.
                mHolder.orderStatue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", myItem);
                        intent.putExtra("order", bundle);
                        intent.setClass(context, OrderDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case 1://已支付
                mHolder.orderStatue.setText("已支付");
                mHolder.orderStatue.setTextColor(context.getResources().getColor(R.color.green_main));
                // Only paid orders colour the booking code green; every other state shows it in
                // gray.
                mHolder.orderNum.setTextColor(context.getResources().getColor(R.color.green_main));
                mHolder.orderStatue.setBackgroundResource(0);
                mHolder.orderStatue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", myItem);
                        intent.putExtra("order", bundle);
                        intent.setClass(context, OrderDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case 2://待评价
                mHolder.orderStatue.setText("待评价");
                mHolder.orderStatue.setTextColor(context.getResources().getColor(R.color.orange_main));
                mHolder.orderNum.setTextColor(context.getResources().getColor(R.color.gray_text_color_b5));
                // Only state 2 gets the framed orange_trans_bg_rect background, and only its tap
                // opens OrderEvaluateActivity instead of the detail screen.
                mHolder.orderStatue.setBackgroundResource(R.drawable.orange_trans_bg_rect);
                mHolder.orderStatue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", myItem);
                        intent.putExtra("order", bundle);
                        intent.setClass(context, OrderEvaluateActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case 3://已使用
                mHolder.orderStatue.setText("已使用");
                // Used (3) and expired (4) orders are styled alike, with both texts gray, and both
                // open the detail screen.
                mHolder.orderStatue.setTextColor(context.getResources().getColor(R.color.gray_text_color_b5));
                mHolder.orderNum.setTextColor(context.getResources().getColor(R.color.gray_text_color_b5));
                mHolder.orderStatue.setBackgroundResource(0);
                mHolder.orderStatue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", myItem);
                        intent.putExtra("order", bundle);
                        intent.setClass(context, OrderDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case 4:// 已失效
                mHolder.orderStatue.setText("已失效");
                mHolder.orderStatue.setTextColor(context.getResources().getColor(R.color.gray_text_color_b5));
                mHolder.orderNum.setTextColor(context.getResources().getColor(R.color.gray_text_color_b5));
                mHolder.orderStatue.setBackgroundResource(0);
                mHolder.orderStatue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", myItem);
                        intent.putExtra("order", bundle);
                        intent.setClass(context, OrderDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches a row's child views in its tag so rebinding skips findViewById.
     */
    class ViewHolder {
        View rootView;
        ImageView orderLogo;
        TextView orderName;
        TextView orderNum;
        TextView orderTime;
        TextView orderStatue;
    }


    private long keydown, keyup;
}
