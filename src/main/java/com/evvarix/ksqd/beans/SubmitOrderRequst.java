/*
 * Write-only order submission request: the four session fields, then the goods sn and the
 * customer's name, phone, area, appointment time and remark, all as Strings. It mirrors the
 * matching fields of OrderItem, so order_time is also seconds as text; a caller holding
 * milliseconds divides by 1000 first, so 60000 becomes "60".
 */
package com.evvarix.ksqd.beans;

/**
 * 提交订单请求参数
 */
public class SubmitOrderRequst {
    //用户openid
    private String openid;
    //登录token
    private String token;
    //设备唯一码
    private String uuid;
    //token时间戳
    private String time_stamp;
    //商品编号
    private String sn;
    //姓名
    private String name;
    //手机号
    private String tel;
    //服务区域
    private String area;
    //预约时间（秒）
    private String order_time;
    //备注
    private String remarts;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public void setRemarts(String remarts) {
        this.remarts = remarts;
    }
}
