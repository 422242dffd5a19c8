/*
 * Base for screens built from a layout resource, with ButterKnife-bound views and one shared
 * blocking progress dialog. Subclasses give the layout id and fill in initParams and initViews;
 * initContentView and initBaseView may be overridden to wrap the layout. What onCreate sets up,
 * onDestroy takes down: the dialog, the bus registration and the binding.
 */
package com.melritec.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melritec.common.eventbus.BindEventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import messagebus.EventBusHelper;

/**
 * Base screen. onCreate runs: content view (initContentView), rootView, initBaseView, ButterKnife
 * binding, initParams, initViews. initBaseView runs before the binding so that content it inflates
 * (VendorAccountBaseActivity's content container) is there to bind. A screen marked
 * {@code @BindEventBus} is on greenrobot's default bus from onCreate to onDestroy.
 */
public abstract class FBaseActivity<P> extends AppCompatActivity {
    /**
     * The first child of the content frame, which is the root of the layout set by
     * initContentView; it is read before initBaseView runs.
     */
    protected View rootView;
    private Unbinder unbinder;
    private ProgressDialog progressDialog;
    /**
     * Remembers whether onCreate registered this screen, so onDestroy unregisters only in that
     * case.
     */
    private boolean onEventBus;

    protected abstract int getLayoutId();

    protected abstract void initParams();

    protected abstract void initViews();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        initBaseView();
        unbinder = ButterKnife.bind(this);
        initParams();
        initViews();
        // BindEventBus is @Inherited, so subclasses of a marked screen are registered too;
        // registration happens only after initViews returns.
        onEventBus = getClass().isAnnotationPresent(BindEventBus.class);
        if (onEventBus) {
            EventBusHelper.register(this);
        }
    }

    protected void initContentView() {
        setContentView(getLayoutId());
    }

    protected void initBaseView() {
    }

    public Context getContext() {
        return this;
    }

    public void showProgress() {
        showProgress("");
    }

    public void showProgress(String message) {
        // One dialog per screen, made on first use and reused; it cannot be cancelled with the
        // back key, so it closes through dismissProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        // The message is set even while the dialog shows, so a second call just changes its text.
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Finishes a moment later, so a screen opened just before is shown first. */
    protected void finishDelay() {
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 300);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        if (onEventBus) {
            EventBusHelper.unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
