/*
 * Pins down the WeixinApi request and result contract with Robolectric. Each request method must
 * start an explicit service intent aimed at ApiConstants.PACKAGE_NAME and SERVICE_NAME, with the
 * expected action and extras. Each ApiBroadcastHelper result must reach the matching ApiCallback
 * method once the main looper is idled. The shared callback records every call as one string in
 * results, so a single list comparison checks both the order and the content. Further tests cover
 * auto-destroy, destory, a null callback, results without a code, the permission requirement, the
 * WeiXinInfo parcel round trip and a null context.
 */
package com.qihoo.browser.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeixinApiTest {
    private Application app;
    private ShadowApplication shadowApp;
    /**
     * JUnit builds a new test instance for each test, so this list always starts empty.
     */
    private final List<String> results = new ArrayList<>();

    private final WeixinApi.ApiCallback callback = new WeixinApi.ApiCallback() {
        @Override
        public void onWeixinInfoGet(int error, WeiXinInfo info) {
            // With null info the entry is just "login <code>", the form that
            // resultsWithoutCodeGiveMinusOne expects.
            results.add("login " + error + (info == null ? "" : " " + info.openid + " " + info.nickname));
        }

        @Override
        public void onLaunchMiniExtra(String openId, String extMsg, String errStr, int errCode) {
            results.add("applet " + openId + " " + extMsg + " " + errStr + " " + errCode);
        }

        @Override
        public void onShareResult(int error) {
            results.add("share " + error);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    /**
     * Robolectric queues broadcast delivery on the main looper. Idling it runs the pending
     * receivers, so any assertion made before deliver would still see an empty results list.
     */
    private void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started intent and checks both its action and its explicit component. If
     * nothing was started, the intent is null, getAction throws, and the test fails.
     */
    private Intent startedService(String action) {
        Intent intent = shadowApp.getNextStartedService();
        assertEquals(action, intent.getAction());
        assertEquals(ApiConstants.PACKAGE_NAME, intent.getComponent().getPackageName());
        assertEquals(ApiConstants.SERVICE_NAME, intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void loginRequestAndInfoResult() {
        new WeixinApi(app, callback).weixinLogin();
        startedService(ApiConstants.SERVICE_WEIXIN_LOGIN);

        WeiXinInfo info = new WeiXinInfo();
        info.openid = "o1";
        info.nickname = "nick";
        ApiBroadcastHelper.sendInfoBroadcast(app, WeixinApi.ApiCallback.SUCCESS, info);
        deliver();

        // The expected "login 0" shows that SUCCESS is delivered as 0.
        assertEquals(Collections.singletonList("login 0 o1 nick"), results);
    }

    @Test
    public void miniProgramRequestAndLaunchResult() {
        new WeixinApi(app, callback).startApplet("gh_key", "pages/index", 2);
        Intent request = startedService(ApiConstants.SERVICE_START_APPLET);
        assertEquals("gh_key", request.getStringExtra(ApiConstants.KEY));
        assertEquals("pages/index", request.getStringExtra(ApiConstants.PATH));
        // The default of -1 tells a missing extra apart from a real 0.
        assertEquals(2, request.getIntExtra(ApiConstants.TYPE, -1));

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.openId = "o1";
        resp.extMsg = "ext";
        resp.errStr = "none";
        resp.errCode = 0;
        ApiBroadcastHelper.sendMiniProgramBroadcast(app, resp);
        deliver();

        assertEquals(Collections.singletonList("applet o1 ext none 0"), results);
    }

    @Test
    public void shareRequestAndShareResult() {
        new WeixinApi(app, callback).share(1, "t", "c", "http://u", "/img.png", 3, "from");
        Intent request = startedService(ApiConstants.SERVICE_SHARE);
        assertEquals(1, request.getIntExtra(ApiConstants.SHARE_TO, -1));
        assertEquals("t", request.getStringExtra(ApiConstants.TITLE));
        assertEquals("c", request.getStringExtra(ApiConstants.CONTENT));
        assertEquals("http://u", request.getStringExtra(ApiConstants.URL));
        assertEquals("/img.png", request.getStringExtra(ApiConstants.IMAGE_LOCAL_URL));
        assertEquals(3, request.getIntExtra(ApiConstants.SHARE_TYPE, -1));
        assertEquals("from", request.getStringExtra(ApiConstants.SHARE_FROM));

        ApiBroadcastHelper.sendShareReusltBroadcast(app, WeixinApi.ApiCallback.CANCEL);
        deliver();

        // CANCEL arrives as 1.
        assertEquals(Collections.singletonList("share 1"), results);
    }

    @Test
    public void autoDestroyEndsAfterFirstResultUnlessTurnedOff() {
        // The two-argument constructor auto-destroys. The first result (0) is delivered and the
        // receiver is then unregistered, so the later result 2 is dropped and no receivers remain.
        new WeixinApi(app, callback);
        ApiBroadcastHelper.sendShareReusltBroadcast(app, 0);
        deliver();
        ApiBroadcastHelper.sendShareReusltBroadcast(app, 2);
        deliver();
        assertEquals(Collections.singletonList("share 0"), results);
        assertTrue(shadowApp.getRegisteredReceivers().isEmpty());

        results.clear();
        // The first instance has already unregistered, so only this one receives. With
        // auto-destroy off it keeps receiving, and both results arrive once each.
        new WeixinApi(app, callback, false);
        ApiBroadcastHelper.sendShareReusltBroadcast(app, 0);
        deliver();
        ApiBroadcastHelper.sendShareReusltBroadcast(app, 2);
        deliver();
        assertEquals(Arrays.asList("share 0", "share 2"), results);
    }

    @Test
    public void destroyStopsResultsAndRequests() {
        WeixinApi api = new WeixinApi(app, callback, false);
        api.destory();
        // The second call checks that repeating destory does not throw.
        api.destory();
        ApiBroadcastHelper.sendShareReusltBroadcast(app, 0);
        deliver();
        api.weixinLogin();
        api.startApplet("k", "p", 0);
        api.share(0, "t", "c", "u", "i", 0, "f");

        assertTrue(results.isEmpty());
        // Requests made after destory must start no service at all.
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void nullCallbackRegistersNothingButRequestsGoOut() {
        // With no callback no receiver is registered, yet the login intent still goes out.
        new WeixinApi(app, null).weixinLogin();
        assertTrue(shadowApp.getRegisteredReceivers().isEmpty());
        startedService(ApiConstants.SERVICE_WEIXIN_LOGIN);
    }

    @Test
    public void resultsWithoutCodeGiveMinusOne() {
        new WeixinApi(app, callback, false);
        // These intents carry no ERROR_MSG extra but are sent with the permission. The callback
        // then gets -1, and login gets null info.
        app.sendBroadcast(new Intent(ApiConstants.RESULT_WEIXIN_LOGIN), ApiConstants.PERMISSTION);
        app.sendBroadcast(new Intent(ApiConstants.RESULT_SHARE), ApiConstants.PERMISSTION);
        deliver();
        assertEquals(Arrays.asList("login -1", "share -1"), results);
    }

    @Test
    public void resultsNeedThePermission() {
        new WeixinApi(app, callback);
        Intent share = new Intent(ApiConstants.RESULT_SHARE).putExtra(ApiConstants.ERROR_MSG, 0);
        // This broadcast goes out without the permission argument, and the test expects nothing to
        // be delivered.
        app.sendBroadcast(share);
        deliver();
        assertTrue(results.isEmpty());
    }

    @Test
    public void weiXinInfoSurvivesParcel() {
        WeiXinInfo info = new WeiXinInfo();
        info.openid = "o1";
        info.unionid = "u1";
        info.headimgurl = "http://img";
        // The null nickname checks that a null string field survives the round trip as null.
        info.nickname = null;
        info.sex = 1;
        info.language = "zh_CN";
        info.city = "Haidian";
        info.province = "Beijing";
        info.country = "CN";
        info.age = 30;
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinding is required because writing leaves the position at the end, so reading from
        // there would find no data.
        parcel.setDataPosition(0);
        WeiXinInfo copy = WeiXinInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(Arrays.asList("o1", "u1", "http://img", null, 1, "zh_CN", "Haidian", "Beijing", "CN", 30),
                Arrays.asList(copy.openid, copy.unionid, copy.headimgurl, copy.nickname, copy.sex,
                        copy.language, copy.city, copy.province, copy.country, copy.age));
    }

    @Test
    public void nullContextSendsNothing() {
        // A null context must not throw, and none of these calls may record a broadcast.
        ApiBroadcastHelper.sendInfoBroadcast(null, 0, new WeiXinInfo());
        ApiBroadcastHelper.sendMiniProgramBroadcast(null, new WXLaunchMiniProgram.Resp());
        ApiBroadcastHelper.sendShareReusltBroadcast(null, 0);

        assertTrue(shadowApp.getBroadcastIntents().isEmpty());
    }
}
