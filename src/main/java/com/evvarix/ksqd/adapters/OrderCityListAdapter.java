/*
 * Keeps CityListAdapter's grouping, pinned header and click handling as they are. Only the result
 * code changes, so the caller gets "citystr" with 30 instead of 1013.
 */
package com.evvarix.ksqd.adapters;

import android.app.Activity;
import android.content.Context;

import com.evvarix.ksqd.beans.CityListBeans;
import com.evvarix.ksqd.utils.MySectionIndexer;

import java.util.List;

/**
 * 订单选择服务城市的列表适配器，与CityListAdapter相同，只是返回结果码为30
 */
public class OrderCityListAdapter extends CityListAdapter {

    public OrderCityListAdapter(List<CityListBeans> list, MySectionIndexer indexer, Context context, Activity activity) {
        super(list, indexer, context, activity);
    }

    @Override
    protected int getResultCode() {
        return 30;
    }
}
