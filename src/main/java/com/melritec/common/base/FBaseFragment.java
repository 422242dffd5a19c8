/*
 * Base for fragments built from a layout id, with setup split between reading arguments and
 * setting up views. It has no progress dialog of its own: progress calls go to the host activity
 * and do nothing when the fragment is detached or its host is not an FBaseActivity.
 */
package com.melritec.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: initParams(arguments) in onCreate, initContentView in onCreateView, initViews once
 * the view exists. Progress is shown by the hosting FBaseActivity.
 */
public abstract class FBaseFragment<P> extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initParams(@Nullable Bundle bundle);

    protected abstract void initViews();

    public void applySkin() {
    }

    protected View initContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when none were set, so initParams must accept null.
        initParams(getArguments());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initContentView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void showProgress() {
        showProgress("");
    }

    public void showProgress(String message) {
        if (getActivity() instanceof FBaseActivity) {
            ((FBaseActivity<?>) getActivity()).showProgress(message);
        }
    }

    public void dismissProgress() {
        if (getActivity() instanceof FBaseActivity) {
            ((FBaseActivity<?>) getActivity()).dismissProgress();
        }
    }
}
