/*
 * Static settings for the server. HTTP_URL is built once at class load from HTTP_URLS[0] plus
 * HTTP_API, so later changes to either field do not update it.
 */
package com.quavizo.btgame.net;

public class URLConfig {

    /**
     * 服务器地址，取自设置 btgame.server（默认本机）；启动页依次探测 HTTP_URLS[i] + "/ok.txt"
     */
    public static String[] HTTP_URLS = {System.getProperty("btgame.server", "http://127.0.0.1:8088")};

    /**
     * 接口路径
     */
    public static String HTTP_API = "/api/index.php";

    /**
     * 接口地址，启动页探测成功后改为可用的地址
     */
    public static String HTTP_URL = HTTP_URLS[0] + HTTP_API;
}
