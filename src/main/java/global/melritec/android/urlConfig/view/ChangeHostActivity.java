/*
 * Screen at the /app/change_host route that lists host environments from EnvManager and lets the
 * user switch the active one. initViews fills the RecyclerView through HostSetsAdapter and shows
 * the current environment's description. Tapping a row opens a confirmation dialog whose confirm
 * button calls switchHost. switchHost clears the URL and environment caches, saves the chosen
 * environment's flag and resets the offline package manager, and its status text says the change
 * applies after the app is restarted.
 */
package global.melritec.android.urlConfig.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.env.EnvManager;
import com.melritec.common.env.HostEnv;
import com.melritec.common.global.constant.GlobalConstants;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.webview.offlinepkg.OfflinePackageManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.melritec.android.R;
import global.melritec.android.urlConfig.view.adapter.HostSetsAdapter;

import envconfig.EnvPreferences;
import envconfig.UrlCache;

import java.util.List;

@Route(path = "/app/change_host")
public class ChangeHostActivity extends FBaseActivity<BasePresenter<?>> {
    /**
     * ButterKnife binds these fields by raw view IDs, which must match views in the layout
     * returned by getLayoutId.
     */
    @BindView(10355)
    CustomTitleBar customTitleBar;
    @BindView(10185)
    RecyclerView configRecyclerView;
    @BindView(16258)
    TextView tv_current_host;
    private HostSetsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.debug_activity_change_host;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // The host list is read once here and is not reloaded after a switch.
        adapter = new HostSetsAdapter(R.layout.debug_item_change_host, loadHostList());
        adapter.setOnItemClickListener(this::confirmHostSwitch);
        configRecyclerView.setAdapter(adapter);
        StringBuilder builder = new StringBuilder();
        builder.append("您目前处于的环境为：");
        builder.append(EnvManager.INSTANCE.getEnvDescription(GlobalConstants.HOST_ENV_KEY));
        tv_current_host.setText(builder);
    }

    @SensorsDataInstrumented
    private void switchHost(CommonDialog currentDialog, int position, View view) {
        // The dialog is dismissed before the null check, so it closes even when the position has
        // no item.
        currentDialog.dismiss();
        HostEnv hostEnv = adapter.getItem(position);
        // With no item at that position nothing changes, and only the click is tracked.
        if (hostEnv == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // Both caches are cleared before the new flag is saved, so no cached value from the old
        // environment remains.
        UrlCache.CACHE.clear();
        EnvPreferences.CACHE.clear();
        String host = hostEnv.getDescription();
        // The flag is stored as text; for example, flag 2 is saved as "2".
        EnvPreferences.saveEnvFlag(String.valueOf(hostEnv.getFlag()));
        tv_current_host.setText("您已切换至：" + host+",杀死app后生效");
        OfflinePackageManager.getInstance().reset();
        // trackViewOnClick runs on both exit paths, so each confirm click is reported exactly
        // once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void confirmHostSwitch(BaseQuickAdapter adapter1, View view, int pos) {
        CommonDialog currentDialog = CommonDialog.newInstance("是否确定切换至该环境", "杀死app后重新进入生效");
        // The lambda captures pos, so confirming applies the row that was tapped; the confirm
        // button's own view is passed on for click tracking.
        currentDialog.setRightBtn("确定", v -> switchHost(currentDialog, pos, v));
        currentDialog.setDismissLeftBtn(R.string.comm_cancel);
        currentDialog.show(getSupportFragmentManager());

    }

    protected List<HostEnv> loadHostList() {
        return EnvManager.INSTANCE.getHostList();
    }

}
