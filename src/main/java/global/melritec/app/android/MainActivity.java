/*
 * Shows activity_main and, during initViews, hands any link carried by the launching intent to
 * LinkRouter, logging it with its id first.
 */
package global.melritec.app.android;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.melritec.common.base.FBaseActivity;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.push.PushLogger;
import com.melritec.common.router.LinkRouter;

import global.melritec.android.R;

/**
 * The launcher screen. A push notification opened while the app was not running starts it with
 * the link in the "notifycation" extra, which is opened here.
 */
public class MainActivity extends FBaseActivity<BasePresenter<?>> {
    ViewPager2 mainViewPager;
    MainTabLayout mainTabLayout;
    View mSpace;
    LinearLayout llBottomContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        // An absent or empty extra means a normal launch, and nothing is routed.
        String link = getIntent().getStringExtra("notifycation");
        if (!TextUtils.isEmpty(link)) {
            // The id extra is only logged; if it is absent the log line shows null.
            PushLogger.log("open push " + getIntent().getStringExtra("notifycation_id") + ": " + link);
            // The true flag makes a plain web link open in the app's web page rather than the
            // browser, as the router test shows.
            LinkRouter.openLink(link, true);
            // a recreated screen does not open it again
            getIntent().removeExtra("notifycation");
        }
    }
}
