/*
 * Read-only holder for one comment as the server sends it, with the time and image lists left as
 * raw strings.
 */
package com.evvarix.ksqd.beans;

/**
 * 商品评价条目
 */
public class Comments {
    //隐藏中间位的手机号
    private String tel_4x;
    //评分
    private float rating;
    //评价内容
    private String comment;
    //评价时间（秒）
    private String ctime;
    //缩略图，逗号分隔
    private String thumb;
    //原图，逗号分隔
    private String pic;

    public String getTel_4x() {
        return tel_4x;
    }

    public float getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    /**
     * A string of seconds, so a caller must parse it and multiply by 1000 before building a Date,
     * as OrderPayActivity does with subTime.
     */
    public String getCtime() {
        return ctime;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * A comma-separated path list in the same form that ImageActivity splits from its "imagsurl"
     * extra.
     */
    public String getPic() {
        return pic;
    }
}
