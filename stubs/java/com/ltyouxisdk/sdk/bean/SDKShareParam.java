package com.ltyouxisdk.sdk.bean;

/**
 * Stand-in for the publisher SDK's WeChat share parameters.
 */
public class SDKShareParam {
    private int type;
    private String title;
    private String description;
    private String imageUrl;
    private String url;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
