package com.evvarix.ksqd.constants;

/**
 * @类说明 获取频道接口公共类
 *
 */
public interface GetMychannel {

    /** 请求数据错误 */
    public static final int CODENUMS = 50024;

    /** 成功 */
    public static final int SUCCEED = 10000;

    /** 超时 */
    public static final int CODETIMEOUT = 50021;

    /** 请求失败，请重试 */
    public static final int CODEOUT = 50002;

}
