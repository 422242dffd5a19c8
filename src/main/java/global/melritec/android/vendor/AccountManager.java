/*
 * Holds the app's single login state and runs every account flow built on AccountApi: password
 * login, a second-step login by mobile or email code, stored-token biometric login, logout, OTP
 * and user-ID recovery, and the biometric setup offer. Every login result passes through
 * onLoginSuccess, which syncs the token to TradeService, refills contacts and saves LoginPrefs
 * through persistAccount. loginWithPassword or requestOtp store userId, encryptedPassword and
 * captcha, and loginWithContact, loadContacts and setupBiometric reuse them, so those calls must
 * come later. Four flags decide whether tryBiometricLogin may open a dialog.
 */
package global.melritec.android.vendor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.melritec.account.AccountUtils;
import com.melritec.common.router.RouterManager;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.utils.AppConfig;
import com.melritec.common.utils.EventCenter;
import com.melritec.common.utils.NotificationHelper;
import com.melritec.common.utils.Throttle;
import com.melritec.common.utils.biometric.BiometricHelper;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import callback.RequestCallback;
import callback.ResultCallback;
import crypto.PasswordEncryptor;
import event.BiometricLoginEvent;
import login.ContactInfo;
import login.LoginPrefs;
import login.LoginSession;
import login.LoginStateEvent;

import global.melritec.android.R;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Manages Account related functions
 */
public class AccountManager {
    /**
     * Limit on how many times the biometric setup offer is shown. A count at or above this value
     * stops the offer, and a completed enable sets count straight to it.
     */
    private static final int MAX_ATTEMPTS = 3;
    /**
     * Created eagerly when the class loads, so the router services fetched in the constructor must
     * already be registered by then.
     */
    private static final AccountManager INSTANCE = new AccountManager();

    /**
     * Supplies the verify dialog and the setup offer dialog used by the biometric flows.
     */
    private LongPortService longPortService;
    /**
     * Receives the session token on login and has its session and account cleared on logout.
     */
    private TradeService tradeService;
    /**
     * Stored preferences: last user ID, biometric token, setup offer count, agreement and password
     * reminder markers. Changes survive a restart only after persistAccount.
     */
    private LoginPrefs accountStore;
    /**
     * Captcha from the last password login; loginWithContact reuses it when none is given.
     */
    private Map<String, Map<String, Object>> captcha;
    /**
     * Current session; null means not logged in, and tryBiometricLogin uses that to choose between
     * the login dialog and the setup offer.
     */
    private LoginSession loginResult;
    private TradeService.TradeVerifyListener tradeListener;
    private List<ContactInfo> contacts = new ArrayList<>();

    /**
     * Set by the last password login, OTP request or biometric login; loadContacts and
     * loginWithContact send it.
     */
    private String userId;
    /**
     * Encrypted password from the last password login. The second-step login sends it again, and
     * it is stored as the biometric token.
     */
    private String encryptedPassword;

    /**
     * Set by logout and cleared by onLoginSuccess; while it is set, tryBiometricLogin does nothing
     * unless forced.
     */
    private boolean loggedOut = false;
    /**
     * Marks that the user chose password login. It blocks unforced biometric prompts unless
     * biometricLocked is also set.
     */
    private boolean pwdLoginRequested = false;
    /**
     * Set when biometric login fails with one of the two lockout codes; cleared when the setup
     * offer is shown.
     */
    private boolean biometricLocked = false;
    /**
     * Rate-limits tryBiometricLogin: a call that the throttle refuses returns early.
     */
    private Throttle throttle = new Throttle(3000);
    /**
     * True while the setup offer dialog is open, so repeated calls don't stack another one. A
     * button press, a login or a logout clears it.
     */
    private boolean biometricPrompting = false;

    /**
     * The services are fetched before loadAccountStore because its logout(false) call reaches
     * clearSession, which uses tradeService.
     */
    private AccountManager() {
        longPortService = ((LongPortService) RouterManager.INSTANCE.longPort().provider().get());
        tradeService = ((TradeService) RouterManager.INSTANCE.trade().provider().get());
        loadAccountStore();
    }


    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public TradeService.TradeVerifyListener getTradeListener() {
        return tradeListener;
    }

    public List<ContactInfo> getContacts() {
        return contacts;
    }

    /**
     * Returns the first contact flagged as default, else the first contact, else null when the
     * list is empty. After loadContacts the mobiles come before the emails, so the fallback is the
     * first mobile.
     */
    public ContactInfo getDefaultContact() {
        for (ContactInfo ci : contacts) {
            if (ci.isDefaulted()) return ci;
        }
        return contacts.size() > 0 ? contacts.get(0) : null;
    }

    public String getLastUserId() {
        return accountStore.lastUserId;
    }

    public LoginSession getLoginResult() {
        return loginResult;
    }

    public String getUserId() {
        // Prefers the userId field, then the session's userId, and returns an empty string when
        // neither exists.
        return !TextUtils.isEmpty(userId) ? userId : (loginResult == null ? "" : loginResult.userId);
    }

    public boolean isAgreementChanged(String content) {
        return accountStore.isAgreementChanged(content);
    }

    public boolean isBiometricEnabled() {
        return AppConfig.Features.isBiometricSupported() && accountStore.isBiometricSwitchOn();
    }

    public boolean isNewPasswordNotify(String code) {
        return accountStore.isNewPasswordNotify(code);
    }

    public boolean isPwdLoginRequested() {
        return pwdLoginRequested;
    }

    /**
     * Local state is dropped at once, before any server reply. A manual logout also notifies the
     * server, and clearSession is called from the success path, the failure path and onComplete,
     * so the session is cleared whatever the server answers.
     */
    public void logout(boolean fromManual) {
        pwdLoginRequested = false;
        loggedOut = true;
        loginResult = null;
        contacts.clear();
        if (fromManual) {
            AccountApi.API.logout().enqueue(new RequestCallback<String>() {
                @Override
                public void onReqSuccess(String data) {
                    clearSession();
                }

                @Override
                public void onReqFailed(int code, String msg) {
                    clearSession();
                }

                @Override
                public void onComplete() {
                    clearSession();
                }
            });
        } else {
            clearSession();
        }
        // Cleared so that a later setup offer can open again.
        biometricPrompting = false;
    }

    /**
     * Chains verifyBiometric and verifyIdentity. On success, the encrypted password from the last
     * password login becomes the in-memory biometric token, which enableBiometricLogin persists
     * later. A failure at either step shows a toast and passes the code on.
     */
    public void setupBiometric(Context ctx, LifecycleOwner lifecycle, RequestCallback<String> callback) {
        // Cleared first so a failed setup leaves no token; this change is not written to storage
        // here.
        accountStore.biometricToken = "";
        verifyBiometric(lifecycle, new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String dummy) {
                verifyIdentity(lifecycle, "TouchId", true, new RequestCallback<String>() {
                    @Override
                    public void onReqSuccess(String data) {
                        accountStore.biometricToken = encryptedPassword;
                        if (callback != null) {
                            callback.onReqSuccess(data);
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String msg) {
                        showLoginError(code, msg);
                        if (callback != null) {
                            callback.onReqFailed(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onReqFailed(int code, String msg) {
                showLoginError(code, msg);
                if (callback != null) {
                    callback.onReqFailed(code, msg);
                }
            }
        });
    }

    /**
     * After setup succeeds, onComplete fires before the verify dialog opens. Only when the user
     * finishes that dialog is the switch turned on, count set to MAX_ATTEMPTS to end further
     * offers and the store written. A cancel or failure in the dialog leaves the switch off and
     * never calls onReqSuccess.
     */
    public void enableBiometricLogin(Context ctx, LifecycleOwner lifecycle, @Nullable RequestCallback<Boolean> callback) {
        setupBiometric(ctx, lifecycle, new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String data) {
                complete();
                longPortService.showVerifyDialog(ctx, null, new TradeService.TradeVerifyListener() {
                    @Override
                    public void onInputFinish() {
                        accountStore.count = MAX_ATTEMPTS;
                        accountStore.enableBiometricSwitch(true);
                        persistAccount();
                        if (callback != null) {
                            callback.onReqSuccess(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
            }

            @Override
            public void onReqFailed(int code, String msg) {
                complete();
            }

            private void complete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Resets the in-memory session, then reads the stored preferences. Missing or unparsable JSON
     * gives null, which is replaced by empty defaults, so accountStore is never null afterwards.
     */
    public void loadAccountStore() {
        logout(false);
        accountStore = JsonUtils.fromJson(AccountUtils.getStoredAccountJson(), LoginPrefs.class);
        if (accountStore == null) {
            accountStore = new LoginPrefs();
        }
    }

    public void setTradeListener(TradeService.TradeVerifyListener tradeListener) {
        this.tradeListener = tradeListener;
    }

    public void setPwdLoginRequested(boolean pwdLoginRequested) {
        this.pwdLoginRequested = pwdLoginRequested;
    }

    public void updateAgreement(String content) {
        if (accountStore.updateAgreement(content)) {
            persistAccount();
        }
    }

    /**
     * Reports success at once with an empty string and sends no request, so the second step of
     * setupBiometric always passes.
     */
    public void verifyIdentity(LifecycleOwner lifecycle, String verifyType, boolean forBinding, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onReqSuccess("");
        }
    }

    /**
     * An empty or null token resets the whole store rather than clearing only the token; either
     * way the result is persisted. Nothing happens while the store is null.
     */
    public void setBiometricToken(String biometricToken) {
        if (accountStore != null) {
            if (TextUtils.isEmpty(biometricToken)) {
                accountStore.reset();
            } else {
                accountStore.biometricToken = biometricToken;
            }
            persistAccount();
        }
    }

    /**
     * Reads the reminder code from the session's password status and records it. No session, no
     * status or an empty code leaves the store untouched.
     */
    public void checkPasswordRemind() {
        if (loginResult != null && loginResult.password_status != null) {
            final String code = loginResult.password_status.remind_code;
            if (!TextUtils.isEmpty(code)) {
                updateNewPasswordNotify(code);
            }
        }
    }

    /**
     * Writes to storage only when the store reports the code as changed.
     */
    public void updateNewPasswordNotify(String code) {
        if (accountStore.updateNewPasswordNotify(code)) {
            persistAccount();
        }
    }

    // load contacts from server
    public void loadContacts(LifecycleOwner lifecycle, ResultCallback<ContactInfo.ContactList> callback) {
        // Cleared before the request, so a failed load leaves the list empty.
        contacts.clear();
        // Sends the userId field, so a login or requestOtp must have set it first.
        AccountApi.API.getContactProfiles(userId).bindLifecycle(lifecycle).enqueue(new ResultCallback<ContactInfo.ContactList>() {
            @Override
            public void onReqSuccess(ContactInfo.ContactList clist) {
                if (clist != null) {
                    // Mobiles are added before emails, which fixes the order that
                    // getDefaultContact falls back on.
                    if (!CollectionUtils.isEmpty(clist.mobiles)) {
                        for (ContactInfo info : clist.mobiles) {
                            contacts.add(info);
                        }
                    }
                    if (!CollectionUtils.isEmpty(clist.emails)) {
                        for (ContactInfo info : clist.emails) {
                            contacts.add(info);
                        }
                    }
                }
                // A reply with no mobiles or emails becomes failure code -1, so callers never get
                // a success with an empty list.
                if (contacts.isEmpty() && callback != null) {
                    callback.onReqFailed(-1, "no contacts!!!");
                } else if (callback != null) {
                    callback.onReqSuccess(clist);
                }
            }

            @Override
            public void onReqFailed(int code, String msg) {
                if (callback != null) {
                    callback.onReqFailed(code, msg);
                }
            }
        });
    }

    /**
     * login by password
     */
    public void loginWithPassword(String userId, String password, @Nullable Map<String, Map<String, Object>> captcha, ResultCallback<LoginSession> callback) {
        // userId, the encrypted password and captcha are kept for a following loginWithContact and
        // for setupBiometric.
        this.userId = userId;
        // Encrypted once here; the same string is sent now and later saved as the biometric token.
        encryptedPassword = PasswordEncryptor.encrypt(password);
        this.captcha = captcha;
        AccountApi.API.loginWithPassword(userId, encryptedPassword, captcha).enqueue(new ResultCallback<LoginSession>() {
            @Override
            public void onReqSuccess(LoginSession session) {
                // save is true, so the biometric token is rewritten with this password.
                onLoginSuccess(session, true);
                if (callback != null) {
                    callback.onReqSuccess(session);
                }
            }

            @Override
            public void onReqFailed(int code, String msg) {
                if (callback != null) {
                    callback.onReqFailed(code, msg);
                }
            }
        });
    }

    /**
     * login with mobile/email
     */
    public void loginWithContact(String code, ContactInfo contact, @Nullable Map<String, Map<String, Object>> captcha, ResultCallback<LoginSession> callback) {
        // A null contact falls back to the first loaded contact, so loadContacts or a login must
        // have filled the list first.
        if (contact == null) {
            contact = contacts.get(0);
        }
        // A null captcha reuses the one kept from loginWithPassword.
        if (captcha == null) {
            captcha = this.captcha;
        }
        // Resends the user ID and encrypted password kept from loginWithPassword, together with
        // the contact's country code, its key as the mobile field, and the code.
        AccountApi.API.loginWithContact(userId, encryptedPassword, captcha, contact.getCountry_code(), contact.getKey(), code).enqueue(new ResultCallback<LoginSession>() {
            @Override
            public void onReqSuccess(LoginSession session) {
                onLoginSuccess(session, true);
                if (callback != null) {
                    callback.onReqSuccess(session);
                }
            }

            @Override
            public void onReqFailed(int code, String msg) {
                if (callback != null) {
                    callback.onReqFailed(code, msg);
                }
            }
        });
    }

    public void requestCode(LifecycleOwner lifecycle, String code, String mobile, ResultCallback<String> cb) {

    }

    /**
     * request otp
     */
    public void requestOtp(LifecycleOwner lifecycle, String userId, String password, Map<String, Map<String, Object>> captcha, ResultCallback<String> callback) {
        // Stores the user ID for later loadContacts and loginWithContact calls; the encrypted
        // password is sent but not kept.
        this.userId = userId;
        AccountApi.API.requestOtp(userId, PasswordEncryptor.encrypt(password), captcha).bindLifecycle(lifecycle).enqueue(callback);
    }

    public void tryBiometricLogin(Context ctx, LifecycleOwner lifecycle, boolean force) {
        // proceed when forced, or when not logged out and password login was not requested
        // (a requested password login is ignored once biometric was locked)
        if (!force && (loggedOut || (pwdLoginRequested && !biometricLocked))) return;
        // Each guard returns silently: no biometric support, no remembered user, an open offer
        // dialog, or a call the throttle refuses.
        if (!BiometricHelper.isAvailable(ctx)) return;
        if (TextUtils.isEmpty(accountStore.lastUserId)) return;
        if (biometricPrompting) return;
        if (!throttle.allow()) return;

        // Two branches. With the switch on and no session, the login verify dialog is shown. With
        // biometrics not set, fewer than MAX_ATTEMPTS offers and a session that doesn't need
        // re-login, the setup offer is shown.
        if (accountStore.isBiometricSwitchOn()) {
            if (this.loginResult == null) {
                // The dialog's alternate action switches to password login through
                // onUsePwdLoginClick.
                longPortService.showVerifyDialog(ctx, this::onUsePwdLoginClick, new TradeService.TradeVerifyListener() {
                    @Override
                    public void onInputFinish() {
                        biometricLogin(ctx, lifecycle, new RequestCallback<LoginSession>() {
                            @Override
                            public void onReqSuccess(LoginSession data) {
                                // Success is announced only by this event; listeners handle what
                                // follows.
                                EventCenter.post("biometric_login_event", new BiometricLoginEvent());
                            }

                            @Override
                            public void onReqFailed(int code, String msg) {
                                NotificationHelper.showToast(msg);
                                // These two codes reset the stored preferences, set both
                                // password-login flags and post the password-login event; any
                                // other failure only shows the toast.
                                if (code == 3301006
                                        || code == 402007) {
                                    pwdLoginRequested = true;
                                    biometricLocked = true;
                                    accountStore.reset();
                                    persistAccount();
                                    EventCenter.post("use_pwd_login_event", new LoginStateEvent());
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else if (accountStore.isBiometricNotSet() && accountStore.count < MAX_ATTEMPTS && loginResult != null && !loginResult.needReLogin) {
            // Blocks re-entry until one of the dialog's buttons is pressed.
            biometricPrompting = true;
            biometricLocked = false;
            longPortService.showTradeDialog(ctx, view -> onBiometricConfirmClick(ctx, lifecycle, view), this::onBiometricCancelClick);
        }
    }

    /**
     * clear resources after log-out
     */
    public void clearSession() {
        // Drops the trade session and account, then logs out through the account service.
        tradeService.setTradeSession(null);
        tradeService.setTradeAccount(null);
        ((AccountService) RouterManager.INSTANCE.account().provider().get()).logout();
    }

    public void setBiometricEnabled(boolean on) {
        // Turning biometrics off marks password login as requested, which stops unforced prompts;
        // turning them on clears that mark.
        pwdLoginRequested = !on;
        accountStore.enableBiometricSwitch(on);
        persistAccount();
    }

    public void forgetUserId(LifecycleOwner lifecycle, String cardId, String contact, Map<String, Map<String, Object>> captcha, ResultCallback<String> cb) {
        // The card ID and contact are encrypted with the same encryptor as passwords before they
        // are sent.
        String encryptedCardId = PasswordEncryptor.encrypt(cardId);
        String encryptedContact = PasswordEncryptor.encrypt(contact);
        AccountApi.API.forgetUserId(encryptedCardId, encryptedContact, captcha).bindLifecycle(lifecycle).enqueue(cb);
    }

    public String getBiometricToken() {
        return accountStore.biometricToken;
    }

    @SensorsDataInstrumented
    private void onUsePwdLoginClick(View view) {
        // Also posts the event that the login screen uses to switch to password entry.
        pwdLoginRequested = true;
        EventCenter.post("use_pwd_login_event", new LoginStateEvent());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBiometricConfirmClick(Context ctx, LifecycleOwner lifecycle, View view) {
        // Confirming counts toward MAX_ATTEMPTS as well, then starts setup with no callback.
        accountStore.count++;
        biometricPrompting = false;
        persistAccount();
        enableBiometricLogin(ctx, lifecycle, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBiometricCancelClick(View view) {
        // Counts the declined offer and persists it, so the limit holds across restarts.
        accountStore.count++;
        biometricPrompting = false;
        persistAccount();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Serializes the whole store each time rather than single fields.
     */
    private void persistAccount() {
        AccountUtils.saveAccountJson(JsonUtils.toJson(accountStore));
    }

    private void showLoginError(int code, String msg) {
        if (code == 402001 /* token expire */) {
            NotificationHelper.showToast(AppContextHolder.getContext().getString(R.string.account_token_expire));
        } else {
            NotificationHelper.showToast(msg);
        }
    }

    /**
     * Like verifyIdentity, succeeds at once without prompting.
     */
    private void verifyBiometric(LifecycleOwner lifecycle, RequestCallback<String> cb) {
        if (cb != null) {
            cb.onReqSuccess("");
        }
    }

    /**
     * Shared by every login path: marks the user as logged in, records the session, syncs its
     * token to TradeService and replaces the contact list with the session's mobile.
     */
    private void onLoginSuccess(LoginSession session, boolean save) {
        loggedOut = false;
        // The session's user ID is replaced by the one used to log in.
        session.userId = userId;
        loginResult = session;

        tradeService.syncToken(null, session.token);
        contacts.clear();
        contacts.add(session.mobile);

        // True when a non-null user differs from the last remembered one.
        final boolean changed = userId != null && !userId.equals(accountStore.lastUserId);

        // Example: biometric login passes save as false and sets userId to lastUserId, so changed
        // is false and the token stays. A password login passes save as true, so the token is
        // rewritten with the new encrypted password.
        if (save || changed) {
            accountStore.biometricToken = this.encryptedPassword;
        }

        // save userId
        accountStore.lastUserId = userId;
        // Saved on every login, so the next start remembers this user for biometric login.
        persistAccount();
        biometricPrompting = false;
    }

    private void biometricLogin(Context ctx, LifecycleOwner lifecycle, @Nullable ResultCallback<LoginSession> callback) {
        final String biometricToken = accountStore.biometricToken;
        // Takes the user from storage and overwrites the userId field, so the following
        // onLoginSuccess sees no user change.
        this.userId = accountStore.lastUserId;
        // Without a token the call fails locally with code -1 and the expiry message, and no
        // request is sent.
        if (TextUtils.isEmpty(biometricToken)) {
            if (callback != null) {
                callback.onReqFailed(-1, AppContextHolder.getContext().getString(R.string.account_token_expire));
            }
            return;
        }
        // The stored token goes in the password field, with the literal code no_captcha.
        AccountApi.API.loginWithCode(userId, biometricToken, "no_captcha").bindLifecycle(lifecycle).enqueue(new RequestCallback<LoginSession>() {
            @Override
            public void onReqSuccess(LoginSession session) {
                onLoginSuccess(session, false);
                if (callback != null) {
                    callback.onReqSuccess(session);
                }
            }

            @Override
            public void onReqFailed(int code, String msg) {
                if (callback != null) {
                    callback.onReqFailed(code, msg);
                }
            }
        });
    }
}
