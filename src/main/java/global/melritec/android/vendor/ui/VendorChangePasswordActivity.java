/*
 * Change-password screen: three inputs feed normalized old, new and confirm values, and submit
 * stays disabled until all three are non-empty. On submit, new and confirm must match and be
 * non-empty; then the old and new passwords are encrypted and sent. Success stores the encrypted
 * new password as the biometric token, clears the password-change notice, updates trade state and
 * posts close_page_event so every account screen closes. MODE_CHANGE_PASSWORD and
 * MODE_RESET_PASSWORD remove back navigation, and change mode adds a right title-bar button that
 * completes login without changing the password.
 */
package global.melritec.android.vendor.ui;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melritec.common.utils.EventCenter;
import com.melritec.common.utils.NotificationHelper;
import com.melritec.core.uitls.InputUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.melritec.android.R;
import global.melritec.android.vendor.AccountApi;
import global.melritec.android.vendor.AccountManager;
import global.melritec.libpierui.widget.InputItemView;

import skin.support.content.res.SkinCompatResources;

import crypto.PasswordEncryptor;

import event.CloseEvent;

import login.LoginCompleteEvent;

import callback.RequestCallback;

public class VendorChangePasswordActivity extends VendorAccountBaseActivity {

    @BindView(R.id.input_pwd1)
    InputItemView inputPwd1;
    @BindView(R.id.forget_password_tv)
    TextView forgetPasswordTv;
    @BindView(R.id.input_pwd2)
    InputItemView inputPwd2;
    @BindView(R.id.input_pwd3)
    InputItemView inputPwd3;
    /**
     * Written by the text listeners; each stays null until its field is first edited, which keeps
     * submit disabled.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    /**
     * Replaced in initParams by either the Intent's tip or the default tip string.
     */
    private String tipText = "";

    private void finishWithLogin() {
        // Clears the re-login flag before announcing completion. handled is true only while a
        // login fragment target is set, which VendorLoginActivity does for as long as it is open.
        AccountManager.getInstance().getLoginResult().needReLogin = false;
        LoginCompleteEvent ev = new LoginCompleteEvent();
        ev.handled = VendorLoginFragment.Companion.getCurrentTarget() != null;

        EventCenter.post("login_complete_event", ev);
        finish();
    }

    private void onOldPasswordChanged(String text) {
        oldPassword = InputUtils.normalize(text);
        updateSubmitEnabled();
    }

    private void onNewPasswordChanged(String text) {
        newPassword = InputUtils.normalize(text);
        updateSubmitEnabled();
    }

    private void onConfirmPasswordChanged(String text) {
        confirmPassword = InputUtils.normalize(text);
        updateSubmitEnabled();
    }

    private void updateSubmitEnabled() {
        // All three fields must have text; matching is left to checkPasswordMatch on submit.
        if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.account_vendor_change_password;
    }

    @Override
    protected void initParams() {
        super.initParams();
        String tmpTip = getIntent().getStringExtra(PARAM_TMP_TIP);
        // A non-empty PARAM_TMP_TIP extra overrides the default subtitle; null or empty falls back
        // to it.
        tipText = TextUtils.isEmpty(tmpTip) ? getString(R.string.account_change_password_tip) : tmpTip;
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.wealth_vendor_change_trade_pwd);
        setSubTitle(tipText);

        submitButton.setText(R.string.comm_affirm);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(v -> {
            // newPassword and confirmPassword are non-null here, because the button only enables
            // once every field holds text.
            if (checkPasswordMatch(newPassword, confirmPassword)) {
                showProgress("");
                // Encrypted once and reused, so the value sent to the server is the same one
                // stored as the biometric token.
                String encodePwd = PasswordEncryptor.encrypt(newPassword);
                AccountApi.API.changePassword(PasswordEncryptor.encrypt(oldPassword), encodePwd)
                        .bindLifecycle(this)
                        .enqueue(new RequestCallback<String>() {
                            @Override
                            public void onReqSuccess(String response) {
                                dismissProgress();
                                AccountManager.getInstance().setBiometricToken(encodePwd);
                                AccountManager.getInstance().updateNewPasswordNotify("");
                                NotificationHelper.showToastOn(R.string.wealth_vendor_toast_pwd_change_success, getActivity());
                                longPortService.setTradeState(false, true);
                                // Closes through the event rather than finish, so any other open
                                // account screen closes as well.
                                EventCenter.post("close_page_event", new CloseEvent());
                            }

                            @Override
                            public void onReqFailed(int code, String msg) {
                                dismissProgress();
                                handleRequestError(code, msg);
                            }
                        });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Only change mode gets the right button, which runs the password reminder check and then
        // finishes as a completed login.
        if (requestCode == MODE_CHANGE_PASSWORD) {
            TextView rightBtn = this.titleBar.getTitleBarRightBtn();
            rightBtn.setText(R.string.account_pass);
            rightBtn.setTextColor(SkinCompatResources.getColor(this, R.color.link_text_color));
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(v -> {
                AccountManager.getInstance().checkPasswordRemind();
                finishWithLogin();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        // Both forced modes hide the back button and turn off swipe-back, and onBackPressed
        // ignores the back key, leaving submit or the right button as the only exits.
        if (requestCode == MODE_RESET_PASSWORD || requestCode == MODE_CHANGE_PASSWORD) {
            this.titleBar.getTitleBarLeftBtn().setVisibility(View.GONE);
            setSwipeBackEnable(false);
        }

        inputPwd1.setOnTextChangedListener(this::onOldPasswordChanged);
        inputPwd2.setOnTextChangedListener(this::onNewPasswordChanged);
        inputPwd3.setOnTextChangedListener(this::onConfirmPasswordChanged);
        // Only the new and confirm fields are capped at 20 characters; the old password's length
        // is not limited here.
        inputPwd2.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        inputPwd3.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        forgetPasswordTv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Goes through the shared throttle, so a quick double tap opens one
                // forgot-password screen.
                VendorAccountBaseActivity.startActivityOf(getActivity(), VendorForgetPwdActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected boolean isSecure() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (requestCode == MODE_CHANGE_PASSWORD || requestCode == MODE_RESET_PASSWORD) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, so swipe-back stays off in every mode, not only the forced
        // ones.
        setSwipeBackEnable(false);
    }

}
