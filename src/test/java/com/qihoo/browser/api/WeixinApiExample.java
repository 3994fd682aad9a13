/*
 * Plays out a full Robolectric exchange between a WeixinApi caller and the service side. The
 * caller sends a login request, a mini-program request and a share request. A loop then takes each
 * started service intent in order, prints its action and sorted extras, and answers it through
 * ApiBroadcastHelper. The answers are broadcasts, and they reach the callback only when the main
 * looper is idled. So the idle has to come after every answer and before destory. The false flag
 * keeps the receiver registered, so all three results can arrive.
 */
package com.qihoo.browser.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeSet;

/**
 * The library's example: a caller asks for a login, a mini-program launch and a share, and this
 * class then plays the browser's plugin service (the host's, not part of this library), answering
 * each request through ApiBroadcastHelper. Run: mvn -q test -Dtest=WeixinApiExample
 */
@RunWith(RobolectricTestRunner.class)
public class WeixinApiExample {

    @Test
    public void run() {
        // The same application object serves as the caller's context and as the service side's
        // context when it sends results.
        Application app = RuntimeEnvironment.getApplication();

        // The caller: keeps receiving (no auto-destroy) until all three results are in.
        WeixinApi api = new WeixinApi(app, new WeixinApi.ApiCallback() {
            @Override
            public void onWeixinInfoGet(int error, WeiXinInfo info) {
                System.out.println("callback login: error=" + error + " openid=" + info.openid
                        + " nickname=" + info.nickname);
            }

            @Override
            public void onLaunchMiniExtra(String openId, String extMsg, String errStr, int errCode) {
                System.out.println("callback mini program: openId=" + openId + " extMsg=" + extMsg
                        + " errStr=" + errStr + " errCode=" + errCode);
            }

            @Override
            public void onShareResult(int error) {
                System.out.println("callback share: error=" + error);
            }
        }, false);
        // None of these calls runs a real service. Each one only queues a started-service intent
        // on the shadow application.
        api.weixinLogin();
        api.startApplet("gh_example", "pages/index", 0);
        api.share(0, "Hello", "From the browser", "https://example.com", "/sdcard/a.png", 1, "example");

        // The service: reads each started request and answers it.
        Intent request;
        // getNextStartedService hands back the queued intents in the order they were started and
        // returns null once the queue is empty, which ends the loop.
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            Bundle extras = request.getExtras();
            StringBuilder line = new StringBuilder("service got " + request.getAction());
            // Sorting the keys with a TreeSet keeps the printed line stable from run to run. Null
            // extras give an empty set, so the line then shows only the action.
            for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
                line.append(' ').append(key).append('=').append(extras.get(key));
            }
            System.out.println(line);

            if (ApiConstants.SERVICE_WEIXIN_LOGIN.equals(request.getAction())) {
                WeiXinInfo info = new WeiXinInfo();
                info.openid = "o-123";
                info.nickname = "Xiaoming";
                ApiBroadcastHelper.sendInfoBroadcast(app, WeixinApi.ApiCallback.SUCCESS, info);
            } else if (ApiConstants.SERVICE_START_APPLET.equals(request.getAction())) {
                WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
                resp.openId = "o-123";
                // The reply echoes the request's key and path, so with the calls above the caller
                // prints extMsg=gh_example/pages/index. errCode keeps its default value.
                resp.extMsg = extras.getString(ApiConstants.KEY) + "/" + extras.getString(ApiConstants.PATH);
                resp.errStr = "ok";
                ApiBroadcastHelper.sendMiniProgramBroadcast(app, resp);
            } else if (ApiConstants.SERVICE_SHARE.equals(request.getAction())) {
                ApiBroadcastHelper.sendShareReusltBroadcast(app, WeixinApi.ApiCallback.SUCCESS);
            }
        }

        // Delivers the result broadcasts to the caller's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // This call is needed because the false flag turned off auto-destroy. WeixinApiTest checks
        // that after it no results arrive and no requests start.
        api.destory();
    }
}
