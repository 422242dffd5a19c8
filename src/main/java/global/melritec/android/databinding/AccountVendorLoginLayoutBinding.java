/*
 * Gives typed access to the views of the account_vendor_login_layout layout. Both inflate
 * overloads build the view tree and pass its root to bind. bind finds the title bar and fragment
 * container by ID and pairs them with the root LinearLayout. Callers either inflate a fresh tree
 * or bind one that already exists, then use getRoot to place it on screen. A required child that
 * is absent fails at once with a NullPointerException naming that child's resource.
 */
package global.melritec.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melritec.common.uiLib.CustomTitleBar;

import global.melritec.android.R;

public final class AccountVendorLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTitleBar customTitleBar;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * This is the root view itself, not a child, so contentLayout and getRoot return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout contentLayout;

  private AccountVendorLoginLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTitleBar customTitleBar, @NonNull FrameLayout fragmentContainer,
      @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.customTitleBar = customTitleBar;
    this.fragmentContainer = fragmentContainer;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountVendorLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountVendorLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attach false, so it returns the layout's own root and the
    // parent only supplies layout params; when attachToParent is true the view is added by addView
    // instead, and bind still receives the layout root.
    View root = inflater.inflate(R.layout.account_vendor_login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountVendorLoginLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing ID is reported in the exception.
    int id;
    // Every break jumps past the return to the exception code below, with id still holding the ID
    // that failed; for example, if the title bar is found but fragment_container is not, id is
    // R.id.fragment_container.
    missingId: {
      id = R.id.custom_title_bar;
      CustomTitleBar customTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (customTitleBar == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayout throws
      // ClassCastException here rather than the missing-ID message.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new AccountVendorLoginLayoutBinding((LinearLayout) rootView, customTitleBar,
          fragmentContainer, contentLayout);
    }
    // getResourceName turns the numeric ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
