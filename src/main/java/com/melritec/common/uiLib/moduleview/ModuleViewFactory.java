/*
 * A Factory2 that creates nothing. Both methods return null, so LayoutInflater falls back to
 * building each view itself from its class name.
 */
package com.melritec.common.uiLib.moduleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflater factory for module layouts. Their views are named by full class name, so it leaves every
 * view to the factories already on the inflater (AppCompat's) and to the inflater itself.
 */
public class ModuleViewFactory implements LayoutInflater.Factory2 {
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return null;
    }

    /**
     * The older entry point without a parent behaves the same way.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }
}
