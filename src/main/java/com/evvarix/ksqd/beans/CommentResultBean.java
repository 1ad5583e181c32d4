/*
 * Read-only holder for the comment list reply: a state code, the total number of comments and the
 * comments on this page.
 */
package com.evvarix.ksqd.beans;

import java.util.List;

/**
 * 商品评价列表返回JsonBean
 */
public class CommentResultBean {
    //状态码，10000成功
    private int state;
    //分页数据
    private CommentData data;

    public int getState() {
        return state;
    }

    public CommentData getData() {
        return data;
    }

    /**
     * total counts every comment, not just this page, so comparing it with the number loaded so
     * far tells whether more pages remain.
     */
    public static class CommentData {
        //评价总数
        private int total;
        //本页评价
        private List<Comments> result;

        public int getTotal() {
            return total;
        }

        public List<Comments> getResult() {
            return result;
        }
    }
}
