// Stand-in for the picture selector's picked media: its file path and a thumbnail path.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String realPath;
    private String videoThumbnailPath;

    public LocalMedia(String realPath) {
        this.realPath = realPath;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    public void setVideoThumbnailPath(String videoThumbnailPath) {
        this.videoThumbnailPath = videoThumbnailPath;
    }
}
