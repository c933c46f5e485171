/*
 * Stand-in for the Umeng social SDK, which no registry serves.
 * openShare plays the user picking the panel's first platform: it records that platform's content
 * in lastShare (public, for tests), then, once the main looper runs (the caller registers its
 * listener after openShare), calls each registered listener's onStart and onComplete with 200.
 * Sign-in answers with the identity in the system property umeng.wx.identity ("openid:nickname");
 * without it doOauthVerify calls onCancel.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    public static BaseShareContent lastShare;

    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>();
    private final Map<SHARE_MEDIA, BaseShareContent> media = new HashMap<>();

    public SocializeConfig getConfig() {
        return SocializeConfig.shared;
    }

    public void setShareMedia(BaseShareContent content) {
        media.put(content.platform, content);
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
        listeners.remove(listener);
    }

    public void openShare(Activity activity, boolean forceLogin) {
        final SHARE_MEDIA platform = getConfig().platforms[0];
        lastShare = media.get(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SocializeListeners.SnsPostListener listener : new ArrayList<>(listeners)) {
                    listener.onStart();
                    listener.onComplete(platform, 200, new SocializeEntity());
                }
            }
        });
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        String[] identity = identity();
        listener.onStart(platform);
        if (identity == null) {
            listener.onCancel(platform);
            return;
        }
        Bundle value = new Bundle();
        value.putString("openid", identity[0]);
        listener.onComplete(value, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        String[] identity = identity();
        listener.onStart();
        if (identity == null) {
            listener.onComplete(-1, null);
            return;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("openid", identity[0]);
        info.put("nickname", identity[1]);
        listener.onComplete(200, info);
    }

    private static String[] identity() {
        String identity = System.getProperty("umeng.wx.identity");
        return identity == null ? null : identity.split(":", 2);
    }
}
