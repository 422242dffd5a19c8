/*
 * Runs AccountManager's password login against the local server started by
 * StandInServer.startLocal and checks both a session answer and an error answer. login is public
 * and static so other tests can sign in the same way.
 */
package com.melritec.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.melritec.common.global.entity.CaptchaBody;
import com.melritec.core.uitls.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import callback.ResultCallback;
import global.melritec.android.vendor.AccountManager;
import login.LoginSession;
import standin.StandInServer;
import testutil.Async;

/** The "local" environment's stand-in server answers AccountManager's password login. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLoginTest {
    @Test
    public void passwordLoginReturnsTheServersSessionOrItsError() {
        StandInServer.startLocal();
        LoginSession session = (LoginSession) login("10001", "Passw0rd!");
        assertNotNull(session.token);
        assertFalse(session.need_tfa);
        assertEquals("51230001", session.mobile.getPhone());
        // Changing only the case of one letter turns the session into the 401002 failure with the
        // server's message, so passwords are compared case-sensitively.
        assertEquals("401002:Incorrect account ID or password.", login("10001", "passw0rd!"));
    }

    /** A password login through the current environment: the session, or "code:message". */
    public static Object login(String userId, String password) {
        CaptchaBody captcha = new CaptchaBody();
        // The captcha part carries the user id passed through CryptoUtils.encode and a fixed
        // challenge, and is sent as captcha.toMap().
        captcha.geetest = new CaptchaBody.GeeTestBean(0, CryptoUtils.encode(userId), "challenge");
        // The one-element array holds whichever callback answered. Either a session or a
        // "code:message" string ends the wait; onComplete is not needed for that.
        Object[] answer = new Object[1];
        AccountManager.getInstance().loginWithPassword(userId, password, captcha.toMap(), new ResultCallback<LoginSession>() {
            @Override
            public void onReqSuccess(LoginSession data) {
                answer[0] = data;
            }

            @Override
            public void onReqFailed(int code, String message) {
                answer[0] = code + ":" + message;
            }
        });
        Async.waitUntil(() -> answer[0] != null);
        return answer[0];
    }
}
