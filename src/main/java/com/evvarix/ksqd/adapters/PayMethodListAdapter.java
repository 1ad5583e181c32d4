/*
 * Lists payment methods, each row showing an icon and label chosen from the method's name plus a
 * selected or unselected marker. bindData replaces the methods and addData appends them; neither
 * refreshes the list. Selection lives in each bean's isSelectd flag, which getView only reads, so
 * the caller must change the flags and then refresh for the markers to update.
 */
package com.evvarix.ksqd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvarix.ksqd.R;
import com.evvarix.ksqd.beans.PayMethodBean;

import java.util.ArrayList;
import java.util.List;

public class PayMethodListAdapter extends BaseAdapter {

    private Context context;
    private List<PayMethodBean> paymethods;
    private String defaultPayMethod;
    public PayMethodListAdapter(Context context, String defaultPayMethod) {
        this.context = context;
        paymethods = new ArrayList<PayMethodBean>();
        this.defaultPayMethod=defaultPayMethod;
    }

    /**
     * A null list throws NullPointerException from addAll after the old methods are already
     * cleared.
     */
    public void bindData(List<PayMethodBean> payMethods) {
        paymethods.clear();
        paymethods.addAll(payMethods);
    }

    public void addData(List<PayMethodBean> payMethods) {
        paymethods.addAll(payMethods);
    }

    @Override
    public int getCount() {
        return paymethods.size();
    }

    /**
     * Returns the live list, which lets callers toggle the beans' selection flags in place.
     */
    public List<PayMethodBean> getPayMethods(){
        return paymethods;
    }

    @Override
    public Object getItem(int arg0) {
        return paymethods.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_method, parent, false);
            mHolder = new ViewHolder();
            mHolder.rootView = convertView.findViewById(R.id.ll_root);
            mHolder.selectIcon = (ImageView) convertView.findViewById(R.id.img_select_icon);
            mHolder.payMethodImg = (ImageView) convertView.findViewById(R.id.img_pay_method);
            mHolder.payMethodText = (TextView) convertView.findViewById(R.id.tt_pay_method);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // 支付方式名称
        String mthd = paymethods.get(position).getPayMethodName().trim();
        // The name is trimmed and compared ignoring case, so " WXPAY " matches. A name matching
        // neither branch sets no icon or text, and a recycled row keeps the previous method's; a
        // null name throws at trim.
        if("wxpay".equalsIgnoreCase(mthd)){
            mHolder.payMethodImg.setImageResource(R.drawable.icon_pay_wx);
            mHolder.payMethodText.setText("微信支付");
        }else if("aliPay".equalsIgnoreCase(mthd)){
            mHolder.payMethodImg.setImageResource(R.drawable.icon_pay_zhifubao);
            mHolder.payMethodText.setText("支付宝支付");
        }

        // Both branches set an icon, so a recycled row never keeps a stale marker.
        if(paymethods.get(position).isSelectd()){
            mHolder.selectIcon.setImageResource(R.drawable.icon_sel);
        }else{
            mHolder.selectIcon.setImageResource(R.drawable.icon_unsel);

        }

        return convertView;
    }

    class ViewHolder {
        View rootView;
        ImageView selectIcon;
        ImageView payMethodImg;
        TextView payMethodText;

    }

}
