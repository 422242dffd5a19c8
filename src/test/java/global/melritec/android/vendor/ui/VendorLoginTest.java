/*
 * Covers logging in from VendorLoginActivity against StandInServer. It tests password login and
 * how its outcome reaches a TradeVerifyListener, the forced password pages a login can lead to,
 * and two-factor login through VendorOtpActivity. It also tests biometric login with its prompt,
 * throttle, lock and limited offers, plus the LoginPrefs rules the store keeps. The base class's
 * clock jump and store reload give each case a fresh start, and later moves the clock past windows
 * in which a repeat action is ignored. press acts on the latest alert dialog, so each press waits
 * for the dialog the previous step opened.
 */
package global.melritec.android.vendor.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.melritec.account.AccountUtils;
import com.melritec.common.router.service.TradeService;
import com.melritec.core.uitls.DensityUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import global.melritec.android.R;
import global.melritec.android.vendor.AccountManager;
import login.ContactInfo;
import login.LoginPrefs;
import testutil.Async;

/** Password, two-factor and biometric login from VendorLoginActivity. */
public class VendorLoginTest extends AccountScreens {
    /**
     * Each callback appends its word and a space, so a single string assertion checks both which
     * callbacks ran and their order.
     */
    private final StringBuilder heard = new StringBuilder();
    private final TradeService.TradeVerifyListener tradeListener = new TradeService.TradeVerifyListener() {
        @Override
        public void onSuccess() {
            heard.append("success ");
        }

        @Override
        public void onFail(String msg) {
            heard.append("fail ");
        }

        @Override
        public void onCancel() {
            heard.append("cancel ");
        }
    };

    @Test
    public void passwordLogin() {
        AccountManager.getInstance().setTradeListener(tradeListener);
        VendorLoginActivity a = start(VendorLoginActivity.class);
        View submit = a.findViewById(R.id.tv_submit);
        type(a, R.id.et_account_id, "10001");
        // A password of spaces only counts as empty, so submit stays disabled.
        type(a, R.id.et_pwd, "   ");
        assertFalse(submit.isEnabled());
        type(a, R.id.et_pwd, "Passw0rd!");
        assertTrue(submit.isEnabled());
        submit.performClick();
        Async.waitUntil(a::isFinishing);
        // The finished screen is closed before the check, which shows that closing it after a
        // success adds no cancel.
        close(a);
        assertEquals("success ", heard.toString());

        // The listener is set again for the second screen. A wrong password then reports fail, and
        // closing the screen without a login reports cancel.
        AccountManager.getInstance().setTradeListener(tradeListener);
        VendorLoginActivity again = start(VendorLoginActivity.class);
        // The account field is prefilled with the ID that last logged in.
        assertEquals("10001", text(again, R.id.et_account_id));
        type(again, R.id.et_pwd, "wrong");
        again.findViewById(R.id.tv_submit).performClick();
        toast("Incorrect account ID or password.");
        close(again);
        assertEquals("success fail cancel ", heard.toString());
    }

    @Test
    public void passwordCheckOpensChangePassword() {
        login("10003", "F1rstLogin!");
        Intent forced = nextStarted();
        assertEquals(VendorChangePasswordActivity.class.getName(), forced.getComponent().getClassName());
        // A first login is sent to MODE_RESET_PASSWORD with a tip explaining why, while the
        // reminder account gets MODE_CHANGE_PASSWORD.
        assertEquals(VendorAccountBaseActivity.MODE_RESET_PASSWORD, forced.getIntExtra(VendorAccountBaseActivity.PARAM_REQUEST_CODE, 0));
        assertEquals("Please set your own password before you continue.", forced.getStringExtra(VendorAccountBaseActivity.PARAM_TMP_TIP));
        later(3);
        login("10005", "Rem1ndMe!");
        assertEquals(VendorAccountBaseActivity.MODE_CHANGE_PASSWORD, nextStarted().getIntExtra(VendorAccountBaseActivity.PARAM_REQUEST_CODE, 0));
    }

    @Test
    public void twoFactorLogin() {
        VendorLoginActivity a = login("10002", "Tw0Factor!");
        VendorOtpActivity otp = start(nextStarted());
        // The subtitle is formatted from the phone-contact label and the number prefixed with its
        // country code.
        assertEquals(a.getString(R.string.wealth_vendor_label_verify_code_des,
                a.getString(R.string.wealth_vendor_label_contact_phone), "+852 51230002"), text(otp, R.id.tv_sub_title));
        View resend = otp.findViewById(R.id.tv_resend);
        assertFalse(resend.isEnabled());
        // Idling 61 seconds runs the posted countdown ticks, after which the button reads Resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Resend", text(otp, R.id.tv_resend));
        String first = server.lastSentTo("51230002");
        resend.performClick();
        // != compares String references, so the wait ends once the server reports a different
        // String object for this phone.
        Async.waitUntil(() -> server.lastSentTo("51230002") != first);
        String code = server.lastSentTo("51230002");
        // The wrong code is chosen so it cannot equal the real one: all ones if the real code
        // starts with 0, otherwise all zeros. For example, 042917 gives 111111. Filling the field
        // submits without any button.
        type(otp, R.id.code_edit_text, code.startsWith("0") ? "111111" : "000000");
        toast("Incorrect verification code.");
        assertFalse(otp.isFinishing());
        type(otp, R.id.code_edit_text, code);
        // The right code finishes both the OTP screen and the login screen beneath it.
        Async.waitUntil(() -> otp.isFinishing() && a.isFinishing());
    }

    /** A contact with no country code shows its phone; a contact handed in gets the resent code. */
    @Test
    public void otpScreenContacts() {
        ContactInfo phoneOnly = new ContactInfo();
        phoneOnly.setPhone("51230002");
        // A contact added straight to the manager's list is shown when the screen gets no contact
        // extra. With no country code, the subtitle ends with the bare number.
        AccountManager.getInstance().getContacts().add(phoneOnly);
        assertTrue(text(start(VendorOtpActivity.class), R.id.tv_sub_title).endsWith("51230002"));

        // A contact passed as an extra is where the resent code goes.
        VendorOtpActivity otp = start(new Intent(app(), VendorOtpActivity.class).putExtra(VendorAccountBaseActivity.PARAM_CONTACT, "amy@example.com"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String before = server.lastSentTo("amy@example.com");
        otp.findViewById(R.id.tv_resend).performClick();
        Async.waitUntil(() -> server.lastSentTo("amy@example.com") != before);
    }

    @Test
    public void biometricLogin() {
        VendorLoginActivity a = login("10001", "Passw0rd!");
        Async.waitUntil(a::isFinishing);
        AccountManager.getInstance().tryBiometricLogin(a, a, true);
        press(BUTTON_POSITIVE); // turn on biometric login
        press(BUTTON_POSITIVE); // the sensor recognises the finger
        close(a);
        // The switch is persisted, so it is still on after the store reloads.
        AccountManager.getInstance().loadAccountStore(); // the app restarts
        assertTrue(AccountManager.getInstance().isBiometricEnabled());

        // Four seconds passes the 3-second prompt window, so the new screen prompts at once.
        later(4);
        VendorLoginActivity next = start(VendorLoginActivity.class);
        assertEquals(View.VISIBLE, next.findViewById(R.id.ll_touch_id).getVisibility());
        // With biometric login on, the top image is drawn at least 80 dp wide.
        assertTrue(((ImageView) next.findViewById(R.id.iv_top)).getDrawable().getIntrinsicWidth() >= DensityUtils.dpToPx(80));
        press(BUTTON_POSITIVE); // prompted at once
        Async.waitUntil(next::isFinishing);
    }

    /** The screen prompts once (a tap within 3 s doesn't prompt again); "use password" and a locked biometric show the password. */
    @Test
    public void biometricThrottleAndLock() {
        // Writes the stored account directly, with the last user, the switch on and a token. The
        // store is then reloaded, so the screen opens with biometric login on and prompts at once.
        AccountUtils.saveAccountJson("{\"lastUserId\":\"10006\",\"biometricSwitch\":1,\"biometricToken\":\"t\"}");
        AccountManager.getInstance().loadAccountStore();
        VendorLoginActivity a = start(VendorLoginActivity.class);
        Dialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // A tap within 3 seconds of the prompt opens no new dialog, so the latest dialog is still
        // the same instance.
        a.findViewById(R.id.iv_top).performClick();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        press(BUTTON_NEGATIVE); // use password
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pwd).getVisibility());

        later(4);
        // For this account a recognised finger is answered as locked. The switch goes off and the
        // touch-ID area is hidden.
        AccountManager.getInstance().tryBiometricLogin(a, a, true);
        press(BUTTON_POSITIVE);
        toast("Biometric login is locked. Please log in with your password.");
        assertFalse(AccountManager.getInstance().isBiometricEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.ll_touch_id).getVisibility());
    }

    /** At most MAX_ATTEMPTS offers to turn biometric login on. */
    @Test
    public void biometricOfferAttempts() {
        VendorLoginActivity a = login("10001", "Passw0rd!");
        Async.waitUntil(a::isFinishing);
        // Each of the four rounds passes the prompt window. The first three offers are declined,
        // and the fourth call shows no dialog, so the latest dialog is the dismissed third one.
        for (int i = 0; i < 4; i++) {
            later(4);
            AccountManager.getInstance().tryBiometricLogin(a, a, true);
            if (i < 3) press(BUTTON_NEGATIVE); // not now
        }
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void loginPrefsRules() {
        LoginPrefs prefs = new LoginPrefs();
        prefs.enableBiometricSwitch(true);
        // The switch counts as on only when a token is present.
        assertFalse(prefs.isBiometricSwitchOn()); // no token yet
        prefs.biometricToken = "t";
        assertTrue(prefs.isBiometricSwitchOn());
        // Turning the switch off clears the token to an empty string. Afterwards isBiometricNotSet
        // reports false.
        prefs.enableBiometricSwitch(false);
        assertEquals("", prefs.biometricToken);
        assertFalse(prefs.isBiometricNotSet());

        // An agreement version never recorded counts as changed. Recording one version leaves
        // every other version changed.
        prefs.lastUserId = "10001";
        assertTrue(prefs.isAgreementChanged("Terms v1"));
        prefs.updateAgreement("Terms v1");
        assertFalse(prefs.isAgreementChanged("Terms v1"));
        assertTrue(prefs.isAgreementChanged("Terms v2"));

        // A password notice is new until it is recorded. Other notice keys remain new, and an
        // empty key never counts.
        assertTrue(prefs.isNewPasswordNotify("PWD_90_DAYS"));
        prefs.updateNewPasswordNotify("PWD_90_DAYS");
        assertFalse(prefs.isNewPasswordNotify("PWD_90_DAYS"));
        assertTrue(prefs.isNewPasswordNotify("PWD_180_DAYS"));
        assertFalse(prefs.isNewPasswordNotify(""));
    }
}
