/*
 * Runs a one-time-code screen. initParams takes the contact from the intent or falls back to the
 * account's default contact. initViews then shows the hint, wires the code field and buttons and
 * starts a 60-second resend countdown. Completing the code calls verifyCode, which logs in through
 * AccountManager and, on success, posts "otp_verify_event" and closes the screen. Tapping resend
 * runs a captcha check through geeCheckApi, sends a new code with the captcha result, then
 * restarts the countdown. The fields contact, rawContact and account, filled in initParams, drive
 * both the hint text and the resend request.
 */
package global.melritec.android.vendor.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import callback.RequestCallback;

import butterknife.BindView;

import com.melritec.account.geetest.GeeCheckApi;
import com.melritec.android.libui.textview.VerificationCodeEditText;
import com.melritec.android.libui.textview.VerificationCodeWatcher;
import com.melritec.common.global.entity.CaptchaBody;
import com.melritec.common.utils.EventCenter;
import com.melritec.common.utils.NotificationHelper;
import com.melritec.core.concurrent.UiExecutor;
import com.melritec.core.timer.CountdownTimer;
import com.melritec.core.uitls.CryptoUtils;
import com.melritec.core.uitls.PhoneUtils;

import global.melritec.android.R;
import global.melritec.android.TrackerHelper;
import global.melritec.android.vendor.AccountApi;
import global.melritec.android.vendor.AccountManager;

import login.ContactInfo;
import login.LoginResultEvent;
import login.LoginSession;

import keys.KeyDecoder;

import skin.support.content.res.SkinCompatResources;

import captcha.GeeCallback;

import appcontext.AppContextHolder;

import java.util.List;

public class VendorOtpActivity extends VendorAccountBaseActivity {

    @BindView(R.id.code_edit_text)
    VerificationCodeEditText codeEditText;
    @BindView(R.id.tv_resend)
    TextView tvResend;


    private TextView tvNotice;
    /**
     * Normalized contact without any "+"; when empty, the default account's contact is used
     * instead.
     */
    private String contact = "";
    /**
     * Contact exactly as it came from the intent, kept only for display in the hint.
     */
    private String rawContact = "";
    private String userId = "";
    private List<ContactInfo> accounts;

    /**
     * Built on the first startTimer call and reused by every later one.
     */
    private CountdownTimer countdownTimer;
    private GeeCheckApi geeCheckApi = new GeeCheckApi();
    private CaptchaBody captchaBody = null;
    /**
     * Default contact, set only when the intent carries no contact.
     */
    private ContactInfo account;

    /**
     * Adds "+" only to a non-empty phone value that lacks it: "123" becomes "+123", while "+123"
     * and any email come back unchanged.
     */
    private String formatContact(boolean isPhone, String contact) {
        if (isPhone && !TextUtils.isEmpty(contact) && !contact.startsWith("+")) {
            contact = "+" + contact;
        }
        return contact;
    }

    /**
     * Sends the trimmed code to AccountManager.loginWithContact with the other two arguments null;
     * progress stays up until either callback runs.
     */
    private void verifyCode() {
        //验证验证码
        String code = codeEditText.getText().toString().trim();
        showProgress();
        AccountManager.getInstance().loginWithContact(code, null, null
                , new RequestCallback<LoginSession>() {
                    @Override
                    public void onReqSuccess(LoginSession resp) {
                        dismissProgress();
                        TrackerHelper.trackEvent("bingoLoginOtp");
                        // Other screens learn of the successful login through this event before
                        // this screen closes.
                        EventCenter.post("otp_verify_event", new LoginResultEvent());
                        finish();
                    }

                    @Override
                    public void onReqFailed(int code, String msg) {
                        dismissProgress();
                        handleRequestError(code, msg);
                    }
                });

    }

    /**
     * 重置倒计时
     */
    private void resetCountdown() {
        // Called once from initViews and again after each successful resend, so every sent code
        // starts a fresh countdown.
        clearResendState();
        startTimer();
    }

    private void focusCodeEditText() {
        if (codeEditText == null) {
            return;
        }
        codeEditText.requestFocus();
    }

    /**
     * 结束倒计时
     */
    private void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Ends a failed resend attempt: with a timer it is stopped via stop(true), otherwise the
     * resend button is restored directly; progress is dismissed in both cases.
     */
    private void handleResendFailure() {
        if (countdownTimer != null) {
            countdownTimer.stop(true);
        } else {
            showResendButton();
        }
        dismissProgress();
    }

    private void clearResendState() {
    }

    /**
     * Re-enables the resend control in link colour with the resend text; the timer's onFinish also
     * lands here.
     */
    private void showResendButton() {
        tvResend.setEnabled(true);
        tvResend.setTextColor(SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.link_text_color));
        tvResend.setText(R.string.account_resend);
        tvResend.setVisibility(View.VISIBLE);
    }

    private void requestSmsCode(String contactNo, ContactInfo account) {

        // Without a contact number or an account there is nothing to send to, so the screen
        // closes.
        if (account == null && TextUtils.isEmpty(contactNo)) {
            finish();
            return;
        }
        showProgress();
        geeCheckApi.verify("trade_auth_2fa", new GeeCallback() {
            @Override
            public void onFailure(String errorCode, String error, boolean canShowToast) {
                handleResendFailure();
                // The toast appears only when it may be shown and the error is not on the ignore
                // list.
                if (canShowToast && !GeeCheckApi.isCancelled(error)) {
                    NotificationHelper.showToast(error);
                }
            }

            @Override
            public void onCancel(String error) {
                // A cancelled captcha only hides progress; the countdown and resend control are
                // left as they are.
                dismissProgress();
            }

            @Override
            public void onSuccess(String geeValidate) {

                // The guard above means account is non-null whenever contactNo is empty, so the
                // key is only decoded from an account that exists.
                final String contact = TextUtils.isEmpty(contactNo) ?
                        KeyDecoder.decode(account.getKey()) : contactNo;
                CaptchaBody body = new CaptchaBody();
                // The captcha body carries the encoded contact together with the captcha result
                // string.
                body.geetest = new CaptchaBody.GeeTestBean(1, CryptoUtils.encode(contact), geeValidate);

                RequestCallback<Object> requestCallback = new RequestCallback<Object>() {
                    @Override
                    public void onReqFailed(int code, String msg) {
                        handleResendFailure();
                        handleRequestError(code, msg);
                    }

                    @Override
                    public void onReqSuccess(Object resp) {
                        dismissProgress();
                        // A sent code restarts the 60-second countdown.
                        resetCountdown();
                    }
                };
                // A contact handed in has no account: its key is the contact's own encoding.
                AccountApi.API.sendOtpToContact(account == null ? "" : account.getCountry_code()
                        , account == null ? CryptoUtils.encode(contact) : account.getKey(), body.toMap())
                        .enqueue(requestCallback);

                // finishVerify runs right after the request is queued, not when its response
                // arrives.
                geeCheckApi.finishVerify();
            }
        }, "sms");
    }

    /**
     * Builds the subtitle. With an intent contact, an "@" selects the email label and rawContact
     * is shown. Otherwise the default account picks the phone label, the email label or an empty
     * label, and its display value is shown.
     */
    private void showVerifyHint() {
        String emailStr = getString(R.string.wealth_vendor_label_contact_email);
        String telStr = getString(R.string.wealth_vendor_label_contact_phone);

        String subTitle = "";
        if (!TextUtils.isEmpty(contact)) {
            boolean isPhone = !contact.contains("@");
            String content = formatContact(isPhone, rawContact);
            subTitle = getString(R.string.wealth_vendor_label_verify_code_des,
                    contact.contains("@") ? emailStr : telStr, content);

        } else {
            // 根据账号判断是手机还是邮箱
            if (account == null) {
                // With neither an intent contact nor a default account the hint has nothing to
                // show, so the screen closes.
                finish();
                return;
            }
            String type;
            boolean isPhone = account.isPhone();
            String content = formatContact(isPhone, account.getDisplay());
            if (isPhone) {
                type = telStr;
            } else if (account.isEmail()) {
                type = emailStr;
            } else {
                type = "";
            }
            subTitle = getString(R.string.wealth_vendor_label_verify_code_des,
                    type, content);

        }
        setSubTitle(subTitle);
    }

    /**
     * The first call builds a 60-second timer. Its start disables and greys the resend control,
     * its ticks show the remaining count with an "s" suffix, and its finish restores the button.
     * Later calls stop the existing timer with stop(false) and start it again.
     */
    private void startTimer() {
        if (countdownTimer != null) {
            countdownTimer.stop(false);
        } else {
            countdownTimer = new CountdownTimer.Builder()
                    .setTotalSeconds(60L)
                    .setCallback(new CountdownTimer.Callback() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvResend.setText(millisUntilFinished + "s");
                        }

                        @Override
                        public void onFinish() {
                            showResendButton();
                        }

                        @Override
                        public void onStart() {
                            tvResend.setVisibility(View.VISIBLE);
                            tvResend.setEnabled(false);
                            tvResend.setTextColor(SkinCompatResources
                                    .getColor(AppContextHolder.getContext(), R.color.text_color_2));
                        }
                    })
                    .build();

        }
        countdownTimer.start();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.account_vendor_pwd_verify;
    }

    @Override
    protected void initParams() {
        super.initParams();

        Intent intent = getIntent();
        if (intent != null) {
            contact = intent.getStringExtra(PARAM_CONTACT);
            userId = intent.getStringExtra(PARAM_USER_ID);
            // A missing or empty userId falls back to the signed-in user's id from AccountManager.
            if (TextUtils.isEmpty(userId)) {
                userId = AccountManager.getInstance().getUserId();
            }
        }

        if (TextUtils.isEmpty(contact)) {
            // 验证方式
            account = AccountManager.getInstance().getDefaultContact();
        } else {
            // rawContact keeps the original for display, while contact loses every "+" before
            // PhoneUtils.normalize.
            rawContact = contact;
            contact = PhoneUtils.normalize(contact.replace("+", ""));
        }
        // geeCheckApi is bound to this screen, the submit button and the class name before any
        // resend can use it.
        geeCheckApi.attach(this, submitButton, getClass().getSimpleName());
        geeCheckApi.bindLifecycle(this);

        accounts = AccountManager.getInstance().getContacts();
    }

    @Override
    protected void initViews() {
        rootLayout.setBackgroundColor(SkinCompatResources.getColor(this, R.color.bg_color));
        setTitleRes(R.string.wealth_vendor_label_verify_code);
        titleBar.getTitleBarRightBtn().setVisibility(View.GONE);

        // Submit stays disabled until the code field reports completed input.
        submitButton.setEnabled(false);
        submitButton.setText(R.string.comm_affirm);

        submitButton.setOnClickListener(view -> {
            verifyCode();
        });

        tvResend.setOnClickListener(view -> {
            // clickGuard.allow gates resend taps, so a tap it rejects sends no request.
            if (!clickGuard.allow()) {
                return;
            }
            requestSmsCode(contact, account);
        });

        showVerifyHint();

        codeEditText.setOnVerificationCodeChangedListener(new VerificationCodeWatcher.Listener() {
            @Override
            public void onVerificationCodeChanged(CharSequence s, int start, int before, int count) {
                // Any edit disables submit again; only a completed code re-enables it.
                submitButton.setEnabled(false);
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                submitButton.setEnabled(true);
                // A completed code is verified at once, without pressing submit.
                verifyCode();
            }
        });
        UiExecutor.postDelayed(() -> focusCodeEditText(), 300);
        // Starts the first countdown as the views are set up, so resend stays disabled for the
        // first 60 seconds.
        resetCountdown();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown, if one was built, before the base teardown runs.
        cancelTimer();
        super.onDestroy();
    }

}
