package com.melritec.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.melritec.common.global.entity.CaptchaBody;
import com.melritec.core.uitls.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import callback.ResultCallback;
import global.melritec.android.vendor.AccountManager;
import login.LoginSession;
import standin.StandInServer;
import testutil.Async;

/** The "local" environment's stand-in server answers AccountManager's password login. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NetworkLoginTest {
    @Test
    public void passwordLoginReturnsTheServersSessionOrItsError() {
        StandInServer.startLocal();
        CaptchaBody captcha = new CaptchaBody();
        captcha.geetest = new CaptchaBody.GeeTestBean(0, CryptoUtils.encode("10001"), "challenge");
        LoginSession[] session = new LoginSession[1];
        String[] error = new String[1];
        AccountManager.getInstance().loginWithPassword("10001", "Passw0rd!", captcha.toMap(), new ResultCallback<LoginSession>() {
            @Override
            public void onReqSuccess(LoginSession data) {
                session[0] = data;
            }

            @Override
            public void onReqFailed(int code, String message) {
                error[0] = code + ":" + message;
            }
        });
        Async.waitUntil(() -> session[0] != null || error[0] != null);
        AccountManager.getInstance().loginWithPassword("10001", "passw0rd!", captcha.toMap(), new ResultCallback<LoginSession>() {
            @Override
            public void onReqSuccess(LoginSession data) {
                error[0] = "session";
            }

            @Override
            public void onReqFailed(int code, String message) {
                error[0] = code + ":" + message;
            }
        });
        Async.waitUntil(() -> error[0] != null);

        assertNotNull(session[0].token);
        assertFalse(session[0].need_tfa);
        assertEquals("51230001", session[0].mobile.getPhone());
        assertEquals("401002:Incorrect account ID or password.", error[0]);
    }
}
