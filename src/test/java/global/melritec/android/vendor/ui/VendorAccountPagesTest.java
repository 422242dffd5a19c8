/*
 * Exercises the account pages behind login, all against StandInServer. These are the
 * change-password page, both when a login forces it and when it is opened directly, with its input
 * rules and a lost session. They also include one-time-code requests by account ID and password,
 * the forget-password page, and logout with the records that must outlive it. Forced pages are
 * reached by following the intent the login started, so the extras the app attaches are the ones
 * under test. Account state lives in the AccountManager singleton, which the base class reloads
 * before each case.
 */
package global.melritec.android.vendor.ui;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melritec.common.global.entity.CaptchaBody;
import com.melritec.core.uitls.CryptoUtils;

import org.junit.Test;

import crypto.PasswordEncryptor;
import global.melritec.android.R;
import global.melritec.android.vendor.AccountApi;
import global.melritec.android.vendor.AccountManager;
import login.ContactInfo;
import testutil.Async;

/** Change password, forget password, logout and the account records. */
public class VendorAccountPagesTest extends AccountScreens {

    @Test
    public void changePassword() {
        login("10004", "0ldPassword!");
        VendorChangePasswordActivity c = start(nextStarted()); // mode 13: the password expired
        // The base class notes that the throttles are static. Advancing 3 seconds keeps this first
        // tap on the page from being ignored.
        later(3);
        c.findViewById(R.id.forget_password_tv).performClick();
        assertEquals(VendorForgetPwdActivity.class.getName(), nextStarted().getComponent().getClassName());

        View submit = c.findViewById(R.id.btn_submit);
        type(c, R.id.input_pwd1, "0ldPassword!");
        type(c, R.id.input_pwd2, "N3wPassword!-far-too-long");
        // The 25-character input is cut to 20 characters. Submit stays disabled while the
        // confirmation field is still empty.
        assertEquals(20, text(c, R.id.input_pwd2).length());
        assertFalse(submit.isEnabled());
        type(c, R.id.input_pwd3, "Other");
        // Submit is enabled once all three fields are filled. A mismatch between the new and
        // confirmation passwords is reported only by a toast when tapped.
        submit.performClick();
        toast(R.string.account_input_not_same);
        type(c, R.id.input_pwd2, "N3wPassword!");
        type(c, R.id.input_pwd3, "N3wPassword!");
        submit.performClick();
        toast(R.string.wealth_vendor_toast_pwd_change_success);
        Async.waitUntil(c::isFinishing);
        // A successful change stores the encrypted new password as the biometric token and clears
        // the login result, so the user is logged out.
        assertEquals(PasswordEncryptor.encrypt("N3wPassword!"), AccountManager.getInstance().getBiometricToken());
        assertNull(AccountManager.getInstance().getLoginResult());
    }

    /** Modes 12 and 13 can't be left with back; 12 offers "skip", which completes the login. */
    @Test
    public void lockedModes() {
        VendorLoginActivity a = login("10005", "Rem1ndMe!");
        VendorChangePasswordActivity c = start(nextStarted());
        // For this account the login puts MODE_CHANGE_PASSWORD in the intent, and the page reads
        // it into requestCode.
        assertEquals(VendorAccountBaseActivity.MODE_CHANGE_PASSWORD, c.requestCode);
        assertEquals(View.GONE, c.titleBar.getTitleBarLeftBtn().getVisibility());
        c.onBackPressed();
        assertFalse(c.isFinishing());
        TextView skip = c.titleBar.getTitleBarRightBtn();
        assertEquals(c.getString(R.string.account_pass), skip.getText().toString());
        skip.performClick();
        Async.waitUntil(() -> c.isFinishing() && a.isFinishing());
        // Skipping records the notice as seen, so this notice no longer counts as new.
        assertFalse(AccountManager.getInstance().isNewPasswordNotify("PWD_90_DAYS"));

        later(3);
        login("10003", "F1rstLogin!");
        // The first-login account gets MODE_RESET_PASSWORD (see VendorLoginTest). Its page hides
        // the skip button as well as ignoring back.
        VendorChangePasswordActivity forced = start(nextStarted());
        assertEquals(View.GONE, forced.titleBar.getTitleBarRightBtn().getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
    }

    /** The request code comes from the intent (the forget page reads none); password checks; a lost session closes the page. */
    @Test
    public void requestCodeAndPasswordRules() {
        VendorForgetPwdActivity f = start(new Intent(app(), VendorForgetPwdActivity.class)
                .putExtra(VendorAccountBaseActivity.PARAM_REQUEST_CODE, VendorAccountBaseActivity.MODE_CHANGE_PASSWORD));
        // The forget page ignores the extra, so its requestCode stays at the default 0.
        assertEquals(0, f.requestCode);
        VendorChangePasswordActivity c = start(VendorChangePasswordActivity.class);
        assertEquals(0, c.requestCode);
        // With request code 0 the back button shows, unlike the forced modes.
        assertEquals(View.VISIBLE, c.titleBar.getTitleBarLeftBtn().getVisibility());

        assertFalse(c.checkPasswordMatch("a1", "a2"));
        toast(R.string.account_input_not_same);
        // Two empty strings are equal but break the password rule, which has its own toast.
        assertFalse(c.checkPasswordMatch("", ""));
        toast(R.string.wealth_vendor_hint_pwd_rule);
        assertTrue(c.checkPasswordMatch("a1", "a1"));

        // Logging out through the API invalidates the server session while the page stays open.
        // The submit that follows therefore meets an expired token.
        new Answer<String>().run(AccountApi.API.logout()::enqueue);
        type(c, R.id.input_pwd1, "x1");
        type(c, R.id.input_pwd2, "y1");
        type(c, R.id.input_pwd3, "y1");
        c.findViewById(R.id.btn_submit).performClick();
        toast(R.string.account_token_expire);
        Async.waitUntil(c::isFinishing);
    }

    @Test
    public void otpByAccountAndPassword() {
        VendorLoginActivity a = start(VendorLoginActivity.class);
        CaptchaBody captcha = new CaptchaBody();
        // The GeeTest fields include the account ID encoded by CryptoUtils and reach the server
        // through captcha.toMap.
        captcha.geetest = new CaptchaBody.GeeTestBean(1, CryptoUtils.encode("10002"), "challenge");
        AccountManager am = AccountManager.getInstance();
        String before = server.lastSentTo("51230002");
        // A code of 0 means onReqSuccess ran. The server must then hold a fresh six-digit code for
        // the account's phone that differs from the earlier one.
        assertEquals(0, new Answer<String>().run(cb -> am.requestOtp(a, "10002", "Tw0Factor!", captcha.toMap(), cb)).code);
        assertTrue(server.lastSentTo("51230002").matches("\\d{6}"));
        assertNotEquals(before, server.lastSentTo("51230002"));
        // The password differs only in the case of its first letter, so the check is
        // case-sensitive. The failure comes back as the server's code and message.
        Answer<String> wrong = new Answer<String>().run(cb -> am.requestOtp(a, "10002", "tw0Factor!", captcha.toMap(), cb));
        assertEquals("401002 Incorrect account ID or password.", wrong.code + " " + wrong.message);
    }

    @Test
    public void forgetPassword() {
        // A token is set in advance so the reset can be seen to clear it.
        AccountManager.getInstance().setBiometricToken("t");
        VendorForgetPwdActivity f = start(VendorForgetPwdActivity.class);
        View submit = f.findViewById(R.id.btn_submit);
        type(f, R.id.et_account_id, "10006");
        // A whitespace-only identity counts as empty, so submit stays disabled.
        type(f, R.id.et_identity, "  ");
        assertFalse(submit.isEnabled());
        type(f, R.id.et_identity, "X0000000");
        submit.performClick();
        toast("The account ID and identity do not match.");
        type(f, R.id.et_identity, "F6789012");
        submit.performClick();
        DialogFragment[] done = {null};
        // The success dialog appears only after the server answers, so the test polls for the
        // DialogFragment by its tag.
        Async.waitUntil(() -> (done[0] = (DialogFragment) f.getSupportFragmentManager().findFragmentByTag("CommonDialog")) != null);
        // The token is already an empty string by the time the dialog shows.
        assertEquals("", AccountManager.getInstance().getBiometricToken());
        ((AlertDialog) done[0].requireDialog()).getButton(BUTTON_POSITIVE).performClick();
        Async.waitUntil(f::isFinishing);
    }

    @Test
    public void logoutAndRecords() {
        VendorLoginActivity a = login("10001", "Passw0rd!");
        Async.waitUntil(a::isFinishing);
        AccountManager am = AccountManager.getInstance();
        // Loading contacts fills the manager's list. For this account the list holds two contacts,
        // and the default one is a phone.
        new Answer<ContactInfo.ContactList>().run(cb -> am.loadContacts(a, cb));
        assertEquals(2, am.getContacts().size());
        assertTrue(am.getDefaultContact().isPhone());
        // Given an identity number and an email address, the server sends the account ID to that
        // address.
        assertEquals(0, new Answer<String>().run(cb -> am.forgetUserId(a, "A1234567", "amy@example.com", null, cb)).code);
        assertEquals("10001", server.lastSentTo("amy@example.com"));

        am.updateAgreement("Terms v1");
        am.updateNewPasswordNotify("PWD_90_DAYS");
        am.setBiometricEnabled(true);
        // logout(true) clears the login result and the contact list at once.
        am.logout(true);
        assertNull(am.getLoginResult());
        assertTrue(am.getContacts().isEmpty());
        // The server-side logout arrives asynchronously, so the test polls until the account list
        // is refused with code 402000.
        Async.waitUntil(() -> new Answer<String>().run(AccountApi.API.getAccountList()::enqueue).code == 402000);

        // Reloading the store shows that the agreement version, the seen password notice and the
        // biometric switch all survive logout.
        am.loadAccountStore(); // the app restarts
        assertFalse(am.isAgreementChanged("Terms v1"));
        assertTrue(am.isAgreementChanged("Terms v2"));
        assertFalse(am.isNewPasswordNotify("PWD_90_DAYS"));
        assertTrue(am.isBiometricEnabled());
    }
}
