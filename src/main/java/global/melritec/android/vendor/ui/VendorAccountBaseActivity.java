/*
 * Shared shell for the vendor account screens: getLayoutId supplies a common layout with a title
 * bar, logo, main and sub titles, a close icon and a submit button. initBaseView finds those
 * views, wires the back and close clicks, then inflates each subclass's getContentLayoutId layout
 * into the content container. initParams reads a mode from the launching Intent into requestCode,
 * which subclasses compare against the MODE constants. Static helpers start screens through one
 * shared 2000 ms click throttle, and each instance registers for close_page_event in initBaseView,
 * so a single post finishes every open account screen.
 */
package global.melritec.android.vendor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.router.RouterManager;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.utils.ClickThrottle;
import com.melritec.common.utils.EventCenter;
import com.melritec.common.utils.NotificationHelper;
import com.melritec.core.uitls.ActivityUtils;
import com.melritec.core.uitls.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.melritec.android.R;
import global.melritec.libpierui.button.RoundButton;

import skin.support.content.res.SkinCompatResources;

import event.CloseEvent;

public abstract class VendorAccountBaseActivity extends FBaseTrackActivity {

    public static final int TYPE_NONE = 1;

    /**
     * Values compared with requestCode by subclasses; the change-password screen removes back
     * navigation for both of them.
     */
    public static final int MODE_CHANGE_PASSWORD = 12;

    public static final int MODE_RESET_PASSWORD = 13;

    /**
     * Intent extra keys: PARAM_REQUEST_CODE is read by initParams into requestCode, and
     * PARAM_TMP_TIP is read by the change-password screen to replace its default subtitle.
     */
    public static final String PARAM_REQUEST_CODE = "param_request_code";

    public static final String PARAM_USER_ID = "param_user_id";
    public static final String PARAM_CONTACT = "param_contact";
    public static final String PARAM_TMP_TIP = "param_tmp_tip";

    /**
     * Static, so this one throttle built with 2000L gates the guarded launches of every account
     * screen together, not one per screen.
     */
    static ClickThrottle clickGuard = new ClickThrottle(2000L);

    protected View rootLayout;
    protected ViewGroup contentContainer;

    private ImageView logoView;

    protected TextView mainTitle;
    protected TextView subTitle;

    protected CustomTitleBar titleBar;
    private ImageView iconView;

    private View subTitleLayout;
    protected RoundButton submitButton;

    /**
     * Both services are looked up from the router when the instance is constructed, before
     * onCreate runs; handleRequestError and subclasses use longPortService to update trade state.
     */
    protected AccountService accountService = (AccountService) RouterManager.INSTANCE.account().provider().get();
    protected LongPortService longPortService = (LongPortService) RouterManager.INSTANCE.longPort().provider().get();

    /**
     * 0 means no mode. initParams only fills it while it is below 1, so a positive value set
     * earlier is kept.
     */
    protected int requestCode = 0;

    /**
     * Launches only when the throttle allows, so rapid repeated taps open one screen; blocked
     * calls do nothing and report nothing.
     */
    public static void startActivityGuarded(Context context, Intent intent) {
        if (clickGuard.allow()) {
            addNewTaskFlagIfNeeded(context, intent);
            context.startActivity(intent);
        }
    }

    public static void startActivityOf(Context context, Class cls) {
        startActivityGuarded(context, new Intent(context, cls));
    }


    /**
     * startActivity from a non-Activity context such as the Application needs
     * FLAG_ACTIVITY_NEW_TASK, otherwise Android throws; Activity contexts keep the current task.
     */
    private static void addNewTaskFlagIfNeeded(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Override
    protected int getLayoutId() {
        // The window resizes around the soft keyboard and asks for it to be shown when the screen
        // opens, since every account screen is built around text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return R.layout.account_vendor_base_layout;
    }

    protected abstract int getContentLayoutId();

    public static final boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Mismatch is tested first, so ("abc", "abd") shows the not-same toast, ("", "") passes that
     * test and fails the empty check with the rule toast, and ("a", "a") returns true. pwd must
     * not be null, or equals throws.
     */
    protected final boolean checkPasswordMatch(String pwd, String pwd2) {
        if (!pwd.equals(pwd2)) {
            NotificationHelper.showToast(R.string.account_input_not_same);
            return false;
        } else if (!isNotEmpty(pwd)) {
            NotificationHelper.showToast(R.string.wealth_vendor_hint_pwd_rule);
            return false;
        } else {
            return true;
        }
    }

    protected final void setClearIcon(ImageView iconView) {
        // Swaps the input's clear button for the shared icon and pads it 5 dp on the left,
        // converted to pixels for the current screen density.
        iconView.setImageResource(R.mipmap.icon_edit_clean_new);
        iconView.setPadding(DensityUtils.dpToPx(5.0F), 0, 0, 0);
    }

    protected final Activity getActivity() {
        return this;
    }

    protected TextView getMainTitleView() {
        return mainTitle;
    }

    protected final String getAccountToken() {
        return accountService.getToken();
    }

    protected CustomTitleBar getTitleBar() {
        return titleBar;
    }

    protected void handleRequestError(int code, String msg) {
        // token过期，直接退出登录页面
        if (code == 402000 || code == 402001) {
            NotificationHelper.showToast(getString(R.string.account_token_expire));
            longPortService.setTradeState(false, false);
            EventCenter.post("close_page_event", new CloseEvent());
        } else {
            NotificationHelper.showToast(msg);
        }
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
    protected void initBaseView() {
        super.initBaseView();
        // rootView is set by the parent's initBaseView, so the super call must come first.
        rootLayout = rootView.findViewById(R.id.root_layout);
        contentContainer = rootView.findViewById(R.id.content_container);
        logoView = rootView.findViewById(R.id.iv_main_logo);

        // view main title
        mainTitle = rootView.findViewById(R.id.tv_main_title);
        subTitle = rootView.findViewById(R.id.tv_sub_title);
        titleBar = rootView.findViewById(R.id.custom_title_bar);
        iconView = rootView.findViewById(R.id.iv_icon);
        subTitleLayout = rootView.findViewById(R.id.ll_sub);

        // btn
        submitButton = rootView.findViewById(R.id.btn_submit);
        // Default label; subclasses may set their own text afterwards.
        submitButton.setText(R.string.comm_affirm);

        mainTitle.getPaint().setFakeBoldText(true);

        // default event
        titleBar.getTitleBarLeftBtn().setOnClickListener(this::onBackClicked);
        iconView.setOnClickListener(this::onCloseClicked);

        // Inflated with the container as parent, so the subclass layout is attached into it and
        // its views exist once initBaseView returns.
        LayoutInflater.from(this).inflate(getContentLayoutId(), contentContainer);

        EventCenter.register(this, "close_page_event", CloseEvent.class, this::onCloseEvent);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // For example, an extra of 12 gives MODE_CHANGE_PASSWORD; a missing extra leaves 0.
        if (intent != null && requestCode < 1) {
            requestCode = intent.getIntExtra(PARAM_REQUEST_CODE, 0);
        }
    }

    protected void setTitleRes(int res) {
        setMainTitle(getString(res));
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        onBackPressed();
        onBackClickTrack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with setActive(false) in onDestroy.
        EventCenter.setActive(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.release(this);
        EventCenter.setActive(false);
    }

    protected void setMainTitle(String text) {
        mainTitle.setText(text);
    }

    protected void setSubTitleRes(int res) {
        subTitle.setText(getString(res));
    }

    protected void setSubTitle(String text) {
        // Null or empty text hides the whole subtitle row instead of leaving a blank line; the
        // text is set either way. setSubTitleRes does not change this visibility.
        if (TextUtils.isEmpty(text)) {
            subTitleLayout.setVisibility(View.GONE);
        } else {
            subTitleLayout.setVisibility(View.VISIBLE);
        }
        subTitle.setText(text);
    }

    @Override
    public void showProgress() {
        // Routes the no-argument call to the parent's overload with an empty message.
        super.showProgress("");
    }

    protected void setIcon(int res) {
        iconView.setVisibility(View.VISIBLE);
        // The id is mapped through the skin library to the current skin's variant before it is
        // applied; the icon's click finishes the screen.
        iconView.setImageResource(SkinCompatResources.getInstance().getTargetResId(getContext(), res));
    }

    private void onCloseEvent(CloseEvent ev) {
        finish();
    }

    protected final void setTitleBarTitle(CharSequence text) {
        // Guards against calls made before initBaseView has found the title bar.
        if (titleBar != null) {
            titleBar.getTitleBarTitle().setText(text);
        }
    }
}
