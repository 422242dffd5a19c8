/*
 * Binds the views of the account_vendor_base_layout layout to typed fields. inflate creates the
 * layout and hands its root to bind. bind looks up each required child by id, stops at the first
 * one missing and throws with that view's resource name; otherwise it builds the binding. The root
 * view appears twice, as getRoot's result and as constraintRoot.
 */
package global.melritec.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melritec.common.uiLib.CustomTitleBar;

import global.melritec.android.R;
import global.melritec.libpierui.button.RoundButton;

public final class AccountVendorBaseLayoutBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; it is the same object as constraintRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundButton btnSubmit;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final CustomTitleBar customTitleBar;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMainLogo;

  @NonNull
  public final LinearLayout llSub;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final ConstraintLayout constraintRoot;

  @NonNull
  public final TextView tvMainTitle;

  @NonNull
  public final TextView tvSubTitle;

  private AccountVendorBaseLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundButton btnSubmit, @NonNull FrameLayout contentContainer,
      @NonNull CustomTitleBar customTitleBar, @NonNull ImageView ivIcon,
      @NonNull ImageView ivMainLogo, @NonNull LinearLayout llSub, @NonNull LinearLayout llTitle,
      @NonNull ConstraintLayout constraintRoot, @NonNull TextView tvMainTitle,
      @NonNull TextView tvSubTitle) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.contentContainer = contentContainer;
    this.customTitleBar = customTitleBar;
    this.ivIcon = ivIcon;
    this.ivMainLogo = ivMainLogo;
    this.llSub = llSub;
    this.llTitle = llTitle;
    this.constraintRoot = constraintRoot;
    this.tvMainTitle = tvMainTitle;
    this.tvSubTitle = tvSubTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountVendorBaseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountVendorBaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching, so the inflater can build layout params for
    // the root; attaching is then done by hand. A null parent with attachToParent true throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.account_vendor_base_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountVendorBaseLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below with its id.
    int id;
    // id always holds the id of the lookup in progress, so after a break it names the missing
    // view.
    missingId: {
      id = R.id.btn_submit;
      RoundButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.custom_title_bar;
      CustomTitleBar customTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (customTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_main_logo;
      ImageView ivMainLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivMainLogo == null) {
        break missingId;
      }

      id = R.id.ll_sub;
      LinearLayout llSub = ViewBindings.findChildViewById(rootView, id);
      if (llSub == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      // constraintRoot is the root itself, taken by a cast rather than a lookup, so it cannot be
      // missing; a root of another type fails with ClassCastException.
      ConstraintLayout constraintRoot = (ConstraintLayout) rootView;

      id = R.id.tv_main_title;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      return new AccountVendorBaseLayoutBinding((ConstraintLayout) rootView, btnSubmit,
          contentContainer, customTitleBar, ivIcon, ivMainLogo, llSub, llTitle, constraintRoot,
          tvMainTitle, tvSubTitle);
    }
    // getResourceName returns the full name in package:id/entry form. For example, if the ll_sub
    // lookup failed the message ends with the name for ll_sub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
