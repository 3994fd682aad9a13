/*
 * Sends results back to WeixinApi's receiver as broadcasts: the login outcome with a parcelled
 * WeiXinInfo, the mini-program launch response packed into a Bundle, and the share result code.
 * Each broadcast is limited to the caller's own package and needs the PERMISSTION permission,
 * which matches the filter and permission WeixinApi registers with. A null context makes each
 * method do nothing.
 */
package com.qihoo.browser.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class ApiBroadcastHelper {
    // 结果广播通知
    public static void sendInfoBroadcast(Context context, int error, WeiXinInfo weiXinInfo) {
        if (context == null) {
            return;
        }

        Intent infoBroadcast = new Intent(ApiConstants.RESULT_WEIXIN_LOGIN);
        infoBroadcast.setPackage(context.getPackageName());
        // The receiver reads this with a default of -1, so -1 arrives only when this extra is
        // missing.
        infoBroadcast.putExtra(ApiConstants.ERROR_MSG, error);
        infoBroadcast.putExtra(ApiConstants.WEIXIN_INFO, weiXinInfo);
        context.sendBroadcast(infoBroadcast, ApiConstants.PERMISSTION);
    }

    // 启动小程序结果广播
    public static void sendMiniProgramBroadcast(Context context, BaseResp launchMiniProResp) {
        if (context == null) {
            return;
        }
        // This cast throws ClassCastException for any other BaseResp subtype, before anything is
        // sent.
        WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) launchMiniProResp;

        Intent intent = new Intent(ApiConstants.RESULT_WEIXIN_APPLET);
        intent.setPackage(context.getPackageName());
        Bundle b = new Bundle();
        // The response is flattened into a Bundle so the receiver can rebuild it with the
        // Resp(Bundle) constructor.
        resp.toBundle(b);
        intent.putExtra(ApiConstants.BUNDLE, b);
        context.sendBroadcast(intent, ApiConstants.PERMISSTION);
    }

    // 分享结果广播通知
    public static void sendShareReusltBroadcast(Context context, int error) {
        if (context == null) {
            return;
        }

        Intent shareBroadcast = new Intent(ApiConstants.RESULT_SHARE);
        shareBroadcast.setPackage(context.getPackageName());
        shareBroadcast.putExtra(ApiConstants.ERROR_MSG, error);
        context.sendBroadcast(shareBroadcast, ApiConstants.PERMISSTION);
    }

}
