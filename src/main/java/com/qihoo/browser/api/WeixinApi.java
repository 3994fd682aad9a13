/*
 * Client side of the plugin service. It sends login, mini-program launch and share requests as
 * explicit service intents, and gets the results through a receiver that dispatches each one by
 * action to an ApiCallback. The receiver is registered only when a callback is given. In auto
 * mode, which is the default, the first result broadcast unregisters the receiver and clears the
 * context, so later requests on the same instance return without sending.
 */
package com.qihoo.browser.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class WeixinApi {
    private Context mContext = null;
    private ApiReceiver mReceiver = null;
    private ApiCallback mCallback = null;
    /**
     * Set to true by the two-argument constructor.
     */
    private boolean mDestoryAuto = false;

    /**
     * Every method has an empty body, so a subclass overrides only the results it cares about.
     */
    public static abstract class ApiCallback {
        public static int SUCCESS = 0;
        public static int CANCEL = 1;
        public static int ERROR = 2;

        public void onWeixinInfoGet(int error, WeiXinInfo info) { }

        public void onLaunchMiniExtra(String openId, String extMsg, String errStr, int errCode)  { }

        public void onShareResult(int error) { }
    }

    public WeixinApi(Context context, ApiCallback callback) {
        this(context, callback, true);
    }

    public WeixinApi(Context context, ApiCallback callback, boolean destoryAuto) {
        mContext = context;
        mDestoryAuto = destoryAuto;
        // On a new instance mReceiver is null, so only the callback decides; with a null callback
        // requests still go out but no results are delivered.
        if ((mReceiver == null) && (callback != null)) {
            mCallback = callback;
            mReceiver = new ApiReceiver();
            IntentFilter intentFilter = new IntentFilter(ApiConstants.RESULT_WEIXIN_LOGIN);
            intentFilter.addAction(ApiConstants.RESULT_WEIXIN_APPLET);
            intentFilter.addAction(ApiConstants.RESULT_SHARE);
            // Passing the permission means only broadcasters holding PERMISSTION reach this
            // receiver.
            context.registerReceiver(mReceiver, intentFilter, ApiConstants.PERMISSTION, null);
        }
    }

    public void weixinLogin() {
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent(ApiConstants.SERVICE_WEIXIN_LOGIN);
        intent.setPackage(mContext.getPackageName());
        intent.setClassName(ApiConstants.PACKAGE_NAME, ApiConstants.SERVICE_NAME);
        mContext.startService(intent);
    }

    public void startApplet(String key, String path, int type) {
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent(ApiConstants.SERVICE_START_APPLET);
        intent.setPackage(mContext.getPackageName());
        intent.setClassName(ApiConstants.PACKAGE_NAME, ApiConstants.SERVICE_NAME);
        intent.putExtra(ApiConstants.KEY, key);
        intent.putExtra(ApiConstants.PATH, path);
        // Stored under the upper-case "TYPE" key, which the service has to read as an int.
        intent.putExtra(ApiConstants.TYPE, type);
        mContext.startService(intent);
    }

    public void share(int shareTo, String title, String content,
                      String url, String imageLocalUrl, int shareType, String shareFrom) {
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent(ApiConstants.SERVICE_SHARE);
        intent.putExtra(ApiConstants.SHARE_TO, shareTo);
        intent.putExtra(ApiConstants.TITLE, title);
        intent.putExtra(ApiConstants.CONTENT, content);
        intent.putExtra(ApiConstants.URL, url);
        intent.putExtra(ApiConstants.IMAGE_LOCAL_URL, imageLocalUrl);
        intent.putExtra(ApiConstants.SHARE_TYPE, shareType);
        intent.putExtra(ApiConstants.SHARE_FROM, shareFrom);
        intent.setPackage(mContext.getPackageName());
        intent.setClassName(ApiConstants.PACKAGE_NAME, ApiConstants.SERVICE_NAME);
        mContext.startService(intent);
    }

    /**
     * Calling this a second time does nothing because both fields are already null. Afterwards
     * every request method returns early.
     */
    public void destory() {
        if (mContext != null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        mReceiver = null;
        mContext = null;
    }

    private class ApiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The early return also skips the auto-destroy at the end, so the receiver stays
            // registered.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (ApiConstants.RESULT_WEIXIN_LOGIN.equals(intent.getAction())) {
                WeiXinInfo info = null;
                Parcelable p = intent.getParcelableExtra(ApiConstants.WEIXIN_INFO);
                if (p instanceof WeiXinInfo) {
                    info = (WeiXinInfo) p;
                }
                // Defaults to -1 when the broadcast carries no code.
                int error = intent.getIntExtra(ApiConstants.ERROR_MSG, -1);

                if (null != mCallback) {
                    mCallback.onWeixinInfoGet(error, info);
                }
            } else if (ApiConstants.RESULT_WEIXIN_APPLET.equals(intent.getAction())) {
                // Rebuilds the response from the Bundle written by
                // ApiBroadcastHelper.sendMiniProgramBroadcast.
                WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp(intent.getBundleExtra(ApiConstants.BUNDLE));
                if (null != mCallback) {
                    mCallback.onLaunchMiniExtra(resp.openId, resp.extMsg, resp.errStr, resp.errCode);
                }
            } else if (ApiConstants.RESULT_SHARE.equals(intent.getAction())) {
                if (null != mCallback) {
                    int error = intent.getIntExtra(ApiConstants.ERROR_MSG, -1);
                    mCallback.onShareResult(error);
                }
            }
            // Reached after each of the three actions and after any other non-empty action, so in
            // auto mode a single broadcast ends this instance.
            if (mDestoryAuto) {
                destory();
            }
        }
    }
}
