/*
 * Opens the Umeng share panel for WeChat friends, WeChat Moments, QQ and QZone, all with the same
 * title, link, app-icon image and text. share creates the service, adds an SSO handler per
 * platform, sets each platform's content, opens the panel and registers snsPostListener, which
 * toasts the outcome for some platforms. onActivityResult and destory act only on the service that
 * share created, so they do nothing until share has run once. context holds the application
 * context so toasts can appear after the activity is gone.
 */
package com.obviza.yixiche.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.obviza.yixiche.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareHelper {

	private UMSocialService umSocialService;
	private Context context;
	/**
	 * 在使用分享或者授权的Activity中添加
	 **/
	public void share(Activity activity, String url, String title,
			String content) {
		// Unregistering from the earlier service first keeps a repeat call from leaving the
		// listener registered on both the old and the new service.
		if (umSocialService != null) {
			umSocialService.unregisterListener(snsPostListener);
		}
		// The listener toasts later with this context; taking the application context avoids
		// keeping the activity alive through this helper.
		context = activity.getApplicationContext();
		// Each platform shares the content, a newline and the link; content "a" with url "u" gives
		// "a\nu".
		String shareText = content + "\n" + url;
		umSocialService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		// Limits the panel to these four platforms.
		umSocialService.getConfig().setPlatforms(
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE);
		// The icon is decoded once and the same UMImage goes to all four share contents.
		final Bitmap bitmap = BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.app);
		UMImage image = new UMImage(activity, bitmap);
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(activity, Utilities.wxAppId,
				Utilities.wxAppSecret);
		wxHandler.addToSocialSDK();

		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareText);
		// 设置标题
		weixinContent.setTargetUrl(url);
		weixinContent.setTitle(title);
		// 设置分享图片
		weixinContent.setShareImage(image);
		weixinContent.setAppWebSite(Utilities.appWebSite);
		umSocialService.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容
		UMWXHandler wxCircleHandler = new UMWXHandler(activity,
				Utilities.wxAppId, Utilities.wxAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareText);
		circleMedia.setTargetUrl(url);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(image);
		circleMedia.setAppWebSite(Utilities.appWebSite);
		umSocialService.setShareMedia(circleMedia);
		// /</微信分享内容>

		// qq分享内容
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
				Utilities.qqAppId, Utilities.qqAppSecret);
		qZoneSsoHandler.addToSocialSDK();
		// 设置qq空间分享内容
		QZoneShareContent zoneContent = new QZoneShareContent();
		zoneContent.setShareContent(shareText);
		zoneContent.setTargetUrl(url);
		zoneContent.setTitle(title);
		zoneContent.setShareImage(image);
		zoneContent.setAppWebSite(Utilities.appWebSite);
		umSocialService.setShareMedia(zoneContent);

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
				Utilities.qqAppId, Utilities.qqAppSecret);
		qqSsoHandler.addToSocialSDK();
		// 设置qq分享内容
		QQShareContent qqContent = new QQShareContent();
		qqContent.setShareContent(shareText);
		qqContent.setTitle(title);
		qqContent.setShareImage(image);
		qqContent.setTargetUrl(url);
		qqContent.setAppWebSite(Utilities.appWebSite);
		umSocialService.setShareMedia(qqContent);
		// /</qq分享内容>

		umSocialService.openShare(activity, false);
		// The listener is registered after the panel opens and reports when a post finishes.
		umSocialService.registerListener(snsPostListener);
	}

	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			// Only WeChat, WeChat Moments and Sina results raise a toast; QQ and QZone outcomes
			// are ignored here.
			if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.SINA
					|| platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
				// Code 200 counts as success; any other code toasts failure and is logged with its
				// value.
				if (eCode == 200) {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
					Log.v("123456", "分享失败" + eCode);
				}
			}
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before the first share the service is null, so results arriving then are dropped.
		if (umSocialService != null) {
			UMSsoHandler ssoHandler = umSocialService.getConfig()
					.getSsoHandler(requestCode);
			// When no registered SSO handler matches requestCode, the result is ignored.
			if (ssoHandler != null) {
				// 授权回调
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Only the listener is removed; umSocialService stays set, so onActivityResult still forwards
	 * results after this.
	 */
	public void destory() {
		if (umSocialService != null) {
			umSocialService.unregisterListener(snsPostListener);
		}
	}

}
