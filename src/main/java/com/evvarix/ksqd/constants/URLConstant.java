/*
 * Central table of server endpoints. BASE_URL and URL_SET are full server roots, while the request
 * paths below start with '/' and carry no host. BASE_IMAGE_URL is a prefix that comment thumbnail
 * names are appended to directly. Every field is public static and not final, so any code can
 * reassign an endpoint at runtime and all later readers see the new value.
 */
package com.evvarix.ksqd.constants;

/**
 * URL常量类
 */
public class URLConstant {
    /**
     * 设置接口URL
     */
    public static String URL_SET = "http://appserver.example/ksqd/";

    /**
     * The host root has no trailing slash, while each path below begins with one, so joining them
     * by plain concatenation gives a single separator.
     */
    public static String BASE_URL="http://app.example";
    /**
     * 服务器地址
     */
    public static String BASE_IMAGE_URL= "http://app.example/Public/uploads/";
    /**
     * 电话服务
     */
    public static String SERVICE_NUM = "400-0000-000";
    /**
     * h5参数的url拼接
     */
    public static String BASE_COOKIE_URL="";

    //保存建议接口
    public static String SUGGEST_URL="/Api/Suggest";

    //获取验证码接口
    public static String SMS_URL="/Api/Sms";

    /**
     * RE_URL follows the same relative form; of these paths, only COMMENT_URL ends in '/'.
     */
    public static String RE_URL="/Api/Result";

    //开通区域
    public static String CITY_URL="/Api/Area";
    //登录接口
    public  static  String LOGIN_URL="/Api/Login";
    //获取验证码
    public static String VERIFY_CODE_URL="/Api/Login/Sms";

    /**
     * 更新token接口
     */
    public static String UPDATETOKEN_URL = "/Api/Token";

    /**
     * 退出登录接口
     */
    public static String LOGOUT_URL="/Api/Logout";

    /**
     * 商品列表
     */
    public static String GOODS_URL="/Api/Goods/List";


    /**
     * 商品详情信息
     */
    public static String GOODSITEM_URL="/Api/Goods";

    /**
     * 获取商品详情下评论信息
     */
    public static String COMMENT_URL="/Api/Comment/List/";

    /**
     * 获取订单
     */
    public static String ORDERS_LIST ="/Api/Order/List";

    /**
     * 订单添加
     */
    public static String ORDERS_ADD ="/Api/Order/Add";

    /**
     * 删除订单
     */
    public static String ORDERS_DEL ="/Api/Order/Del";

    /**
     * 取消订单
     */
    public static String ORDERS_CANCLE ="/Api/Order/Cancel";

    /**
     * 添加评论
     */
    public static String ORDERS_ADD_COMMENT ="/Api/Comment/Add";

    /**
     * 添加支付宝服务器端预订单用于支付宝调用
     */
    public static String ORDERS_PAY_PRE ="/Api/Pay";
    /**
     * 添加微信服务器端预订单用于微信调用
     */
    public static String ORDERS_PAY_PRE_WX ="/Api/Pay/WxPay2";

    /**
     * 商品的限购数量查询
     */
    public static String PRODUCT_BUY_LIMIT="/Api/Goods/Bought";
    /**
     * 获取分享内容
     */
    public static String SHARE_INFO_GET="/Api/Share";
}
