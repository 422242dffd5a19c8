/*
 * Forgot-password screen: account and identity inputs are trimmed as they are typed, and the
 * confirm button enables once both have text. Pressing it runs a GeeCheckApi verification for the
 * reset_trade_password scene. On success, the captcha token and the encoded account go into a
 * CaptchaBody, and the account, the encrypted identity and the captcha map are sent to
 * forgetPassword. A successful reset empties the biometric token and shows a dialog whose confirm
 * button finishes the screen; failures show the server message.
 */
package global.melritec.android.vendor.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;

import callback.RequestCallback;

import butterknife.BindView;

import com.melritec.account.geetest.GeeCheckApi;
import com.melritec.common.global.entity.CaptchaBody;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.NotificationHelper;
import com.melritec.core.uitls.CryptoUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import global.melritec.android.R;
import global.melritec.android.vendor.AccountApi;
import global.melritec.android.vendor.AccountManager;
import global.melritec.libpierui.widget.InputItemView;

import captcha.GeeCheckCallback;

import crypto.PasswordEncryptor;

import watcher.SimpleTextWatcher;

public class VendorForgetPwdActivity extends VendorAccountBaseActivity {

    @BindView(R.id.et_account_id)
    InputItemView inputAccount;
    @BindView(R.id.et_identity)
    InputItemView inputIdentity;

    private GeeCheckApi geeCheckApi = new GeeCheckApi();
    private String account = "";
    private String identity = "";

    /**
     * Starts directly, so unlike startActivityOf it skips the shared click throttle.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, VendorForgetPwdActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.account_vendor_forget_pwd;
    }

    @Override
    protected void initParams() {
        // Does not call super, so requestCode is never read from the Intent on this screen.
        geeCheckApi.attach(this, submitButton, getClass().getSimpleName());
        geeCheckApi.bindLifecycle(this);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.forget_password);

        submitButton.setEnabled(false);
        submitButton.setText(R.string.account_confirm);
        submitButton.setOnClickListener(v -> {
            // Progress stays up through verification; onCheckResult dismisses it, while after
            // onSuccess it stays until the reset request returns.
            showProgress("");
            geeCheckApi.verify("reset_trade_password", new GeeCheckCallback() {
                @Override
                public void onCheckResult(String errorCode, String msg, boolean canShowToast) {
                    dismissProgress();
                    // A message is shown only when it may be shown and GeeCheckApi does not class
                    // it as ignorable.
                    if (canShowToast && !GeeCheckApi.isCancelled(msg)) {
                        NotificationHelper.showToast(msg);
                    }
                }

                @Override
                public void onSuccess(String token) {
                    CaptchaBody body = new CaptchaBody();
                    // The captcha token travels with the account encoded by CryptoUtils, while the
                    // identity value is encrypted with PasswordEncryptor, the same way passwords
                    // are.
                    body.geetest = new CaptchaBody.GeeTestBean(0, CryptoUtils.encode(account), token);
                    AccountApi.API.forgetPassword(account, PasswordEncryptor.encrypt(identity), body.toMap())
                            .bindLifecycle(VendorForgetPwdActivity.this)
                            .enqueue(new RequestCallback<String>() {
                                @Override
                                public void onReqSuccess(String response) {
                                    dismissProgress();
                                    // Emptied rather than replaced, since no new password is known
                                    // on this screen.
                                    AccountManager.getInstance().setBiometricToken("");
                                    showResetSuccessDialog();
                                }

                                @Override
                                public void onReqFailed(int code, String msg) {
                                    dismissProgress();
                                    NotificationHelper.showToast(msg);
                                }
                            });
                }
            }, "sms");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        inputAccount.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input made only of spaces counts as empty and keeps the button
                // disabled.
                VendorForgetPwdActivity.this.account = s.toString().trim();
                updateSubmitEnabled();
            }
        });

        inputIdentity.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                VendorForgetPwdActivity.this.identity = s.toString().trim();
                updateSubmitEnabled();
            }
        });

        setClearIcon(inputAccount.getClearIv());
        setClearIcon(inputIdentity.getClearIv());
    }

    private void updateSubmitEnabled() {
        submitButton.setEnabled(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(identity));
    }

    private void showResetSuccessDialog() {
        // The screen finishes only when the dialog's confirm button is pressed.
        CommonDialog.create(R.string.wealth_vendor_reset_password_success, R.string.wealth_vendor_reset_password_success_tip, false)
                .setRightBtn(R.string.comm_affirm, v -> {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }).show(this);

    }

}
