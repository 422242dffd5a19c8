/*
 * Base for screens that report a back-click tracking event with their page id and control value,
 * and that can put FLAG_SECURE on their window.
 */
package com.melritec.common.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.tracker.LbTrackerManager;

/** A screen that names itself for tracking (page id, control value) and may keep its window secure. */
public abstract class FBaseTrackActivity extends FBaseActivity<BasePresenter<?>> {

    public abstract String getControlValue();

    public abstract String getPageId();

    /** True keeps the window out of screenshots and the recent-apps preview. */
    protected boolean isSecure() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is added before super.onCreate, so it is on before any content view is set.
        if (isSecure()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onCreate(savedInstanceState);
    }

    public void onBackClickTrack() {
        String pageId = getPageId();
        // A screen with no page id sends nothing; otherwise one event with count 1 is logged.
        if (pageId != null) {
            LbTrackerManager.track(pageId, 1, getControlValue());
        }
    }

    /** The app has no swipe-back gesture, so leaving by swipe is always off: nothing to switch. */
    public void setSwipeBackEnable(boolean enable) {
    }
}
