/*
 * View binding for the market_popupwindow_live_trading_kline_order layout: a FrameLayout root
 * holding one RecyclerView with the recycler_view id. inflate builds the view tree and passes it
 * to bind, which finds the child and wraps both.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melritec.market.R;

public final class MarketPopupwindowLiveTradingKlineOrderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private MarketPopupwindowLiveTradingKlineOrderBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketPopupwindowLiveTradingKlineOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToParent false, and the view is added by hand afterwards, so
    // bind receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.market_popupwindow_live_trading_kline_order, parent, false);
    if (attachToParent) {
      // A non-null parent is required when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketPopupwindowLiveTradingKlineOrderBinding bind(@NonNull View rootView) {
    // findChildViewById searches the root's descendants by id.
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
    if (recyclerView == null) {
      // A layout without that id fails here, and the message names the resource.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.recycler_view)));
    }
    // The root must be a FrameLayout; any other root type throws ClassCastException.
    return new MarketPopupwindowLiveTradingKlineOrderBinding((FrameLayout) rootView, recyclerView);
  }
}
