/*
 * Single shared HTTP helper that posts JSON strings and returns the reply body as text. GetOkPost
 * uses a client with default timeouts and GetOkPostALL one with a 60-second read timeout. Both go
 * through post, which first rewrites the server part of the URL. Calls block, and any failure
 * comes back as the string "error" rather than null.
 */
package com.obviza.yixiche.Service;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.concurrent.TimeUnit;

public class NewOkhttp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static NewOkhttp single;
    private OkHttpClient client = new OkHttpClient();
    private OkHttpClient clientAll = new OkHttpClient();

    private NewOkhttp() {
        // 启动设备要等设备应答
        clientAll.setReadTimeout(60, TimeUnit.SECONDS);
    }

    public static synchronized NewOkhttp getInstance() {
        if (single == null) {
            single = new NewOkhttp();
        }
        return single;
    }

    public String GetOkPost(String url, String json) {
        return post(client, url, json);
    }

    public String GetOkPostALL(String url, String json) {
        return post(clientAll, url, json);
    }

    /** 系统属性 yixiche.server 替换 scheme://host:port */
    public static String url(String url) {
        String server = System.getProperty("yixiche.server");
        return server == null || server.isEmpty() ? url.trim() : url.trim().replaceFirst("^\\w+://[^/]+", server);
    }

    private String post(OkHttpClient httpClient, String url, String json) {
        url = url(url);
        try {
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
            Response response = httpClient.newCall(request).execute();
            String body = response.body().string();
            // Replies outside the 2xx range also give "error", even though their body has already
            // been read.
            return response.isSuccessful() ? body : "error";
        } catch (Exception e) {
            return "error";
        }
    }
}
