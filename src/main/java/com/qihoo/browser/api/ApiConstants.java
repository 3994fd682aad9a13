/*
 * Holds the strings both sides must share: the request actions for the plugin service, the extra
 * keys, the result broadcast actions and the permission. WeixinApi builds service intents from
 * them, ApiBroadcastHelper sends results with them, and the receiver matches on them, so changing
 * one value breaks the link unless every side changes with it.
 */
package com.qihoo.browser.api;

public class ApiConstants {

    /**
     * Together with PACKAGE_NAME, this names the explicit service component that every WeixinApi
     * request targets through setClassName.
     */
    public static final String SERVICE_NAME = "com.qihoo.browser.plugin.api.ApiPluginService";
    public static final String PACKAGE_NAME = "com.qihoo.browser.browser";

    public static final String SERVICE_WEIXIN_LOGIN = "service_weixin_login";
    public static final String SERVICE_START_APPLET = "service_weixin_start_applet";

    public static final String KEY = "key";
    public static final String PATH = "path";
    /**
     * The value is upper case, unlike the other keys, so the reading side must use exactly this
     * constant.
     */
    public static final String TYPE = "TYPE";

    public static final String SERVICE_SHARE = "service_weixin_share";
    public static final String SHARE_TO = "share_to";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String URL = "url";
    public static final String IMAGE_LOCAL_URL = "imageLocalUrl";

    public static final String SHARE_TYPE = "shareType";
    public static final String SHARE_FROM = "shareFrom";

    public static final String RESULT_WEIXIN_LOGIN = "result_weixin_login";
    public static final String WEIXIN_INFO = "weixin_info";
    /**
     * Despite the name, this key carries an int result code, not a message.
     */
    public static final String ERROR_MSG = "error";

    public static final String RESULT_WEIXIN_APPLET = "result_weixin_applet";
    public static final String BUNDLE = "bundle";
    public static final String RESULT_SHARE = "result_share";

    /**
     * Required of both sender and receiver of the result broadcasts.
     */
    public static final String PERMISSTION = "com.qihoo.browser.weixinapi";
}
