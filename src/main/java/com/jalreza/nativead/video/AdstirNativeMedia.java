package com.jalreza.nativead.video;

/**
 * One entry of the "video" array: a media file with its mime type and size.
 */
class AdstirNativeMedia {

    private String type;
    private String url;
    /**
     * Width and height stay 0 until they are set.
     */
    private int width;
    private int height;

    void setType(String type) {
        this.type = type;
    }

    /**
     * NativeVideoView hands this URL to AdstirNativeVideoCache.
     */
    String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    int getWidth() {
        return width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    int getHeight() {
        return height;
    }

    void setHeight(int height) {
        this.height = height;
    }
}
