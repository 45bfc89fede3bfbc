/*
 * Serializable holder for two image URL strings, read and written through getBigImg/setBigImg and
 * getSmallImg/setSmallImg; both stay null until set.
 */
package com.velvinex.earuser.model;

import java.io.Serializable;

public class Image implements Serializable {

    /**
     * 大图
     */
    private String largeurl;
    /**
     * 小图
     */
    private String smallurl;

    public String getBigImg() {
        return largeurl;
    }

    public void setBigImg(String largeUrl) {
        this.largeurl = largeUrl;
    }

    public String getSmallImg() {
        return smallurl;
    }

    public void setSmallImg(String smallUrl) {
        this.smallurl = smallUrl;
    }
}
