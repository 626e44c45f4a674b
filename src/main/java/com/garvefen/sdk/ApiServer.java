package com.garvefen.sdk;

public class ApiServer {

    /**
     * Endpoints append a relative path to baseUrl, whose trailing slash supplies the separator.
     * The JVM system property api.base.url points it at another server.
     */
    private final static String baseUrl = System.getProperty("api.base.url", "http://test.api.example/");

    public static String update() {
        return baseUrl + "app/resources/update";
    }

    public static String getConfig() {
        return baseUrl + "ad/getConfig";
    }
}
