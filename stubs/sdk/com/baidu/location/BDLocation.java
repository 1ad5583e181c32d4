// 替身：代替百度定位 SDK 的 BDLocation（一次定位结果），本替身只给出城市。
package com.baidu.location;

public class BDLocation {
    private final String city;

    public BDLocation(String city) {
        this.city = city;
    }

    // 没有定位或查不到地址时为 null
    public String getCity() {
        return city;
    }
}
