/*
 * Drives an FBaseActivity subclass through create and destroy with Robolectric and records each
 * overridden step in a shared list. This lets the test check the base class's call order, its
 * ButterKnife binding and its EventBus registration.
 */
package com.melritec.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.FrameLayout;

import com.melritec.common.global.entity.ChangeModeEvent;
import com.melritec.common.mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.melritec.common.eventbus.BindEventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.Unbinder;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerLifecycleTest {
    /**
     * Static so the nested binding class can write to it too; it is cleared at the start of the
     * test.
     */
    static final List<String> calls = new ArrayList<>();

    @BindEventBus
    public static class LifecycleActivity extends FBaseActivity<BasePresenter<?>> {
        @Override protected int getLayoutId() {
            return 0;
        }

        @Override protected void initContentView() {
            calls.add("content");
            setContentView(new FrameLayout(this));
        }

        @Override protected void initBaseView() {
            // Records whether rootView already holds the FrameLayout set in initContentView.
            calls.add("base rootView=" + (rootView instanceof FrameLayout));
        }

        @Override protected void initParams() {
            calls.add("params");
        }

        @Override protected void initViews() {
            calls.add("views");
        }

        @Subscribe
        public void onChangeMode(ChangeModeEvent event) {
            calls.add("event");
        }
    }

    /** Found by ButterKnife by name, as the committed bindings are. */
    public static class LifecycleActivity_ViewBinding implements Unbinder {
        /**
         * ButterKnife looks for the target's class name plus _ViewBinding, which for this nested
         * activity is BaseLayerLifecycleTest$LifecycleActivity_ViewBinding, this class.
         */
        public LifecycleActivity_ViewBinding(LifecycleActivity target, View source) {
            calls.add("bind");
        }

        @Override public void unbind() {
            calls.add("unbind");
        }
    }

    @Test
    public void createRunsStepsInOrderAndSubscribersGetEventsUntilDestroy() {
        calls.clear();
        ActivityController<LifecycleActivity> controller = Robolectric.buildActivity(LifecycleActivity.class).setup();
        // The expected order: content view, base view, binding, then params and views.
        assertEquals(Arrays.asList("content", "base rootView=true", "bind", "params", "views"), calls);

        EventBus.getDefault().post(new ChangeModeEvent());
        // Posting is synchronous, so the subscriber's entry is the last one.
        assertEquals("event", calls.get(calls.size() - 1));

        controller.pause().stop().destroy();
        EventBus.getDefault().post(new ChangeModeEvent());
        // The post after destroy added nothing, so unbind is still last and the activity is off
        // the bus.
        assertEquals("unbind", calls.get(calls.size() - 1));
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }
}
