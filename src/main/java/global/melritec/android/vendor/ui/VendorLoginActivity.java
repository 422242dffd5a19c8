/*
 * Hosts the vendor login fragment and finishes once a login_complete_event arrives. On start it
 * records its simple class name as the fragment's current target, which
 * VendorChangePasswordActivity reads to mark completion as handled, and posts close_page_event to
 * close open account screens. On destroy it clears that target and reports the outcome to
 * AccountManager's trade listener, if any: onSuccess after a completed login, otherwise onFail
 * then onCancel, followed in both cases by onDismiss.
 */
package global.melritec.android.vendor.ui;

import androidx.fragment.app.FragmentTransaction;

import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.utils.EventCenter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import global.melritec.android.R;
import global.melritec.android.vendor.AccountManager;

import event.CloseEvent;

import login.LoginCompleteEvent;

import accountevents.SignInEvent;

import org.greenrobot.eventbus.EventBus;

public class VendorLoginActivity extends FBaseTrackActivity {

    /**
     * Set only by onLoginComplete and read in onDestroy to choose which listener calls to make.
     */
    private boolean loginSucceeded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.account_vendor_login_layout;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        String pageID = getClass().getSimpleName();
        VendorLoginFragment.Companion.setCurrentTarget(pageID);
        CustomTitleBar titleBar = rootView.findViewById(R.id.custom_title_bar);
        titleBar.getTitleBarTitle().setText(R.string.account_wealth_login);
        titleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            onBackPressed();
            onBackClickTrack();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        VendorLoginFragment loginFragment = VendorLoginFragment.newInstance(pageID);
        ft.replace(R.id.fragment_container, loginFragment, "swhy_account");
        ft.show(loginFragment);
        // Unlike commit, this does not throw if state is already saved, at the cost of the
        // transaction possibly not surviving a restore.
        ft.commitAllowingStateLoss();

        EventCenter.register(this, "login_complete_event", LoginCompleteEvent.class, this::onLoginComplete);

        // This class does not register for close_page_event, so the post closes only the account
        // screens that did.
        EventCenter.post("close_page_event", new CloseEvent());
    }

    private void onLoginComplete(LoginCompleteEvent loginCompleteEvent) {
        loginSucceeded = true;
        // Announced on EventBus's default bus for listeners outside EventCenter.
        EventBus.getDefault().post(new SignInEvent());
        finish();
    }

    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VendorLoginFragment.Companion.setCurrentTarget(null);
        TradeService.TradeVerifyListener listener = AccountManager.getInstance().getTradeListener();
        // With no listener set, the result is not reported anywhere.
        if (listener != null) {
            if (loginSucceeded) {
                listener.onSuccess();
            } else {
                listener.onFail("");
                listener.onCancel();
            }
            listener.onDismiss();
            // Cleared after reporting, so the same listener is not called again when a later login
            // screen is destroyed.
            AccountManager.getInstance().setTradeListener(null);
        }
    }
}
