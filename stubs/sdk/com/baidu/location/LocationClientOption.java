// 替身：代替百度定位 SDK 的 LocationClientOption（定位参数）。本替身用到是否用 GPS、定位间隔和是否要地址；
// 坐标类型、定位模式和手机方向不影响只含城市的结果。
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        /**
         * Only Hight_Accuracy here; Baidu's enum also has Battery_Saving and Device_Sensors.
         */
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    // 小于 1000 毫秒时只定位一次，否则按这个间隔一直定位到 stop
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
