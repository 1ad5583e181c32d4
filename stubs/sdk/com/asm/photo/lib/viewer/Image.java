// 替身：代替图片选择库的 Image（传给图片查看页的一张本地图片）。
package com.asm.photo.lib.viewer;

import java.io.Serializable;

public class Image implements Serializable {
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
