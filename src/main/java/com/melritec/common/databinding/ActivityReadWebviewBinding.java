/*
 * Binds the views of the activity_read_webview layout to typed fields. inflate builds the layout
 * and hands its root to bind, which looks up each required child by id in a fixed order and either
 * returns a binding holding them all or throws naming the first one it could not find; the root
 * itself serves as llRoot.
 */
package com.melritec.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melritec.common.R;
import com.melritec.common.uiLib.DataErrorView;

/**
 * View binding for activity_read_webview. Every field is a required view, and bind fails if any
 * one is absent.
 */
public final class ActivityReadWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DataErrorView errorView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivReadMode;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  private ActivityReadWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull DataErrorView errorView, @NonNull ImageView ivBack, @NonNull ImageView ivReadMode,
      @NonNull LinearLayout llRoot, @NonNull ProgressBar progressBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.ivBack = ivBack;
    this.ivReadMode = ivReadMode;
    this.llRoot = llRoot;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReadWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout parameters are generated from the root's layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and added by hand afterwards; attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_read_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReadWebviewBinding bind(@NonNull View rootView) {
    // id always holds the id of the view just looked up, so after a break it names the missing
    // view.
    int id;
    // Each break leaves the labelled block at the first missing view; the lookups after it are not
    // made.
    missingId: {
      id = R.id.error_view;
      DataErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_read_mode;
      ImageView ivReadMode = ViewBindings.findChildViewById(rootView, id);
      if (ivReadMode == null) {
        break missingId;
      }

      // The root itself: bind throws ClassCastException if the root is not a LinearLayout.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityReadWebviewBinding((LinearLayout) rootView, errorView, ivBack,
          ivReadMode, llRoot, progressBar, webView);
    }
    // getResourceName gives the full "package:id/name" form of the missing id, so a missing
    // error_view is reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
