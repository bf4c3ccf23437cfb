/*
 * Wraps the Umeng social SDK for sharing to WeChat, WeChat moments, QQ, QZone and Sina Weibo.
 * configPlatforms creates the shared static controller and registers the platform handlers.
 * addShareContent then sets content for each platform on that controller, doShare posts to one
 * platform, and doSsoCallback hands sign-in results back. The other methods dereference
 * mController, so configPlatforms must run first or they throw NullPointerException.
 */
package com.aldelix.fellow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtils {

    /**
     * Shared by every method; null until configPlatforms runs.
     */
    public static UMSocialService mController;

    /**
     * 配置平台
     */
    public static void configPlatforms(Activity activity) {
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.getConfig().closeToast();
        // The Sina handler goes on the same config that doSsoCallback later queries by request
        // code.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // The QQ and QZone handlers share this one app id and key.
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId, appKey);
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
        
        String wxAppId = "YOUR_WEIXIN_APP_ID";
        String wxAppSecrect = "YOUR_WEIXIN_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(activity,wxAppId,wxAppSecrect);
        wxHandler.showCompressToast(false);
        wxHandler.addToSocialSDK();

        // A second WeChat handler with the same credentials, switched to moments by setToCircle,
        // so the two targets are registered separately.
        UMWXHandler wxCircleHandler = new UMWXHandler(activity,wxAppId,wxAppSecrect);
        wxCircleHandler.showCompressToast(false);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * 设置分享内容
     * 
     * @param imgUrl
     *            图片url
     */
    public static void addShareContent(Activity context, String text, String title,String imgUrl, String targetUrl) {
        // 微信分享
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // Each platform gets its own content object and its own UMImage built from the same
        // imgUrl, and setShareMedia is called once per type.
        weixinContent.setShareContent(text);
        weixinContent.setTitle(title);
        weixinContent.setShareImage(new UMImage(context, imgUrl));
        weixinContent.setTargetUrl(targetUrl);
        mController.setShareMedia(weixinContent);

        // 新浪微博
        SinaShareContent sinaContent = new SinaShareContent();
        // Sina gets title and targetUrl joined with no separator as its only text; it gets no
        // separate title or target URL, and text goes unused here.
        sinaContent.setShareContent(title+targetUrl);
        sinaContent.setShareImage(new UMImage(context, imgUrl));
        mController.setShareMedia(sinaContent);

        // qq
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(text);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(new UMImage(context, imgUrl));
        qqShareContent.setTargetUrl(targetUrl);
        mController.setShareMedia(qqShareContent);

        // qzone
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(text);
        qzone.setTargetUrl(targetUrl);
        qzone.setTitle(title);
        qzone.setShareImage(new UMImage(context, imgUrl));
        mController.setShareMedia(qzone);
        
        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(text);
        circleMedia.setTitle(title);
        circleMedia.setShareImage(new UMImage(context, imgUrl));
        circleMedia.setTargetUrl(targetUrl);
        mController.setShareMedia(circleMedia);
    }
    
    public static void doShare(Context context, SHARE_MEDIA type) {
        // Both listener callbacks have empty bodies, so this method reports neither the start nor
        // the outcome of a post.
        mController.postShare(context, type, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                
            }
        });
    }

    /**
     * Takes the request code, result code and Intent that an Activity receives in
     * onActivityResult. A request code with no handler on the config does nothing.
     */
    public static void doSsoCallback(int requestCode, int resultCode, Intent data){
    	/** SSO授权回调 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
