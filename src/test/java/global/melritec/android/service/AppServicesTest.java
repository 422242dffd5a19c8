/*
 * Robolectric tests of the AccountService and LongPortService instances that RouterManager's
 * providers return. They cover login state and token, account status, value colours, night mode,
 * account restriction, and the trade verification dialogs. Asynchronous answers are written into a
 * one-element array or a StringBuilder, and Async.waitUntil polls until one has arrived. Logging
 * in goes through AccountManager after StandInServer.startLocal(), starting from a logged-out
 * state.
 */
package global.melritec.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;


import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.router.RouterManager;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.router.service.TradeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import callback.ResultCallback;
import global.melritec.android.vendor.AccountManager;
import global.melritec.android.vendor.ui.VendorLoginActivity;
import login.LoginSession;
import standin.StandInServer;
import testutil.Async;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The service is looked up on each call rather than held in a field.
     */
    private AccountService account() {
        return (AccountService) RouterManager.INSTANCE.account().provider().get();
    }

    private LongPortService port() {
        return (LongPortService) RouterManager.INSTANCE.longPort().provider().get();
    }

    private Object[] accountStatus() {
        // The array lets the anonymous callback hand back a result: null means no answer yet, and
        // a failure is stored as the string failed.
        Object[] result = new Object[1];
        account().requestAccountStatus(new AccountService.AccountStatusCallback() {
            @Override
            public void onStatusGet(CapitalAccountItem item) {
                result[0] = item;
            }

            @Override
            public void onFailed() {
                result[0] = "failed";
            }
        });
        // Returns only after one of the two callbacks has run.
        Async.waitUntil(() -> result[0] != null);
        return result;
    }

    @Test
    public void loginStateTokenAndAccountStatusFollowTheSession() {
        StandInServer.startLocal();
        AccountManager.getInstance().logout(false);
        assertFalse(account().isLogin());
        LoginSession[] session = new LoginSession[1];
        // The captcha value is the Base64 of the account id, nested under the geetest key together
        // with type 0 and challenge c.
        String value = Base64.getEncoder().encodeToString("10001".getBytes(StandardCharsets.UTF_8));
        Map<String, Map<String, Object>> captcha = Map.of("geetest", Map.of("type", 0, "value", value, "challenge", "c"));
        AccountManager.getInstance().loginWithPassword("10001", "Passw0rd!", captcha, new ResultCallback<LoginSession>() {
            @Override
            public void onReqSuccess(LoginSession data) {
                session[0] = data;
            }

            @Override
            public void onReqFailed(int code, String message) {
                throw new AssertionError(message);
            }
        });
        Async.waitUntil(() -> session[0] != null);

        assertTrue(account().isLogin());
        // The service's token must match the one in the session that the login returned.
        assertEquals(session[0].token.token, account().getToken());
        assertEquals("H10001", ((CapitalAccountItem) accountStatus()[0]).account_id);

        // setTradeState(false, true) ends the session without a direct call to logout. The current
        // account becomes null, isLogin turns false, and account status then fails.
        port().setTradeState(false, true);
        Async.waitUntil(() -> account().getCurrentAccount() == null);
        assertFalse(account().isLogin());
        assertEquals("failed", accountStatus()[0]);
    }

    @Test
    public void coloursFollowTheSignAndTheRiseColourSetting() {
        // Positive, negative and zero values each get their own colour. With the default setting,
        // 0.5 gives E5404A and -1 gives 17A86B.
        assertEquals(0xFFE5404A, account().getColorForValue(0.5));
        assertEquals(0xFF17A86B, account().getColorForValue(-1));
        assertEquals(0xFF8E8E93, account().getColorForValue(0));
        // Writing rise_red as false into the account_service preferences swaps the rise and fall
        // colours. commit writes synchronously, so the very next call already sees the swap.
        app.getSharedPreferences("account_service", Context.MODE_PRIVATE).edit().putBoolean("rise_red", false).commit();
        assertEquals(0xFF17A86B, account().getColorForValue(0.5));
        assertEquals(0xFFE5404A, account().getColorForValue(-1));
    }

    @Test
    public void nightModeFollowsTheSkinSetting() {
        assertFalse(account().isNightMode());
        // SKIN_NIGHT_ID forces night mode. SKIN_AUTO_ID follows the configuration: day by default,
        // and night once the +night qualifier is set.
        account().setSkinId(AccountService.SKIN_NIGHT_ID);
        assertTrue(account().isNightMode());
        account().setSkinId(AccountService.SKIN_AUTO_ID);
        assertFalse(account().isNightMode());
        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(account().isNightMode());
    }

    @Test
    public void restrictedAccountIsSentToTheLoginPage() {
        assertFalse(account().checkAccountRestriction(app, 0));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once the account is locked, the check returns true and launches the login screen from
        // the given context.
        account().setAccountLocked(true);
        assertTrue(account().checkAccountRestriction(app, 0));
        assertEquals(VendorLoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks a button on the most recent AlertDialog, then idles the looper so its handler runs
     * before the next dialog is shown.
     */
    private void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fingerprintPromptAndEnableDialogReportEachAnswer() {
        // Each answer appends a token, so the final string records, in order, which callback ran
        // for each button.
        StringBuilder seen = new StringBuilder();
        TradeService.TradeVerifyListener listener = new TradeService.TradeVerifyListener() {
            @Override
            public void onInputFinish() {
                seen.append("touch;");
            }

            @Override
            public void onCancel() {
                seen.append("cancel;");
            }
        };
        // On the verify dialog, positive runs onInputFinish, negative runs the password callback,
        // and neutral runs onCancel. The third dialog is given no password callback.
        port().showVerifyDialog(app, v -> seen.append("password;"), listener);
        press(DialogInterface.BUTTON_POSITIVE);
        port().showVerifyDialog(app, v -> seen.append("password;"), listener);
        press(DialogInterface.BUTTON_NEGATIVE);
        port().showVerifyDialog(app, null, listener);
        press(DialogInterface.BUTTON_NEUTRAL);
        // On the trade dialog, positive runs the first callback and negative runs the second.
        port().showTradeDialog(app, v -> seen.append("on;"), v -> seen.append("off;"));
        press(DialogInterface.BUTTON_POSITIVE);
        port().showTradeDialog(app, v -> seen.append("on;"), v -> seen.append("off;"));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("touch;password;cancel;on;off;", seen.toString());
    }
}
