/*
 * Holds the parameters of one ad request as plain fields with getters and setters, and toString
 * prints them all for logging.
 */
package com.garvefen.sdk.bean;

/**
 * 广告参数，游戏传入的JSON由Gson解析
 */
public class AdInfo {
    //广告平台：穿山甲、优量汇
    private String name;
    //广告位id
    private String codeId;
    private String userId;
    private String mediaExtra;
    //期望宽高，未传为null
    private Integer width;
    /**
     * Width and height are boxed, so a size the game left out stays null and can be told apart
     * from 0.
     */
    private Integer height;
    //加载时是否显示loading
    private boolean loadingFlag = true;
    //下载类广告的应用名
    private String appName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public void setMediaExtra(String mediaExtra) {
        this.mediaExtra = mediaExtra;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    /**
     * Defaults to true, so an ad shows the loading dialog unless the game passes false. Gson keeps
     * this default when the key is absent, because the class has a no-argument constructor.
     */
    public boolean isLoadingFlag() {
        return loadingFlag;
    }

    public void setLoadingFlag(boolean loadingFlag) {
        this.loadingFlag = loadingFlag;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String toString() {
        // A null field prints as null inside the quotes.
        return "AdInfo{name='" + name + "', codeId='" + codeId + "', userId='" + userId
                + "', mediaExtra='" + mediaExtra + "', width=" + width + ", height=" + height
                + ", loadingFlag=" + loadingFlag + ", appName='" + appName + "'}";
    }
}
