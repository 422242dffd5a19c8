/*
 * Binds the account_vendor_fragment_login layout: a FrameLayout root holding two InputItemView
 * fields, two images, two LinearLayouts, four text views and a RoundButton. inflate creates the
 * layout and passes the root to bind. bind checks the eleven children in field order and throws,
 * naming the first one absent. The root itself fills both getRoot and flContainer.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import global.melritec.android.R;
import global.melritec.libpierui.button.RoundButton;
import global.melritec.libpierui.widget.InputItemView;

public final class AccountVendorFragmentLoginBinding implements ViewBinding {
  /**
   * Same object as flContainer.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final InputItemView etAccountId;

  @NonNull
  public final InputItemView etPwd;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final LinearLayout llPwd;

  @NonNull
  public final LinearLayout llTouchId;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final TextView tvForget;

  @NonNull
  public final TextView tvOpenAccount;

  /**
   * Despite its tv prefix, this field holds a RoundButton.
   */
  @NonNull
  public final RoundButton tvSubmit;

  @NonNull
  public final TextView tvSwitchPwd;

  @NonNull
  public final TextView tvTopClick;

  private AccountVendorFragmentLoginBinding(@NonNull FrameLayout rootView,
      @NonNull InputItemView etAccountId, @NonNull InputItemView etPwd, @NonNull ImageView ivLogo,
      @NonNull ImageView ivTop, @NonNull LinearLayout llPwd, @NonNull LinearLayout llTouchId,
      @NonNull FrameLayout flContainer, @NonNull TextView tvForget,
      @NonNull TextView tvOpenAccount, @NonNull RoundButton tvSubmit, @NonNull TextView tvSwitchPwd,
      @NonNull TextView tvTopClick) {
    this.rootView = rootView;
    this.etAccountId = etAccountId;
    this.etPwd = etPwd;
    this.ivLogo = ivLogo;
    this.ivTop = ivTop;
    this.llPwd = llPwd;
    this.llTouchId = llTouchId;
    this.flContainer = flContainer;
    this.tvForget = tvForget;
    this.tvOpenAccount = tvOpenAccount;
    this.tvSubmit = tvSubmit;
    this.tvSwitchPwd = tvSwitchPwd;
    this.tvTopClick = tvTopClick;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountVendorFragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountVendorFragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; when attachToParent is true it must be non-null
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.account_vendor_fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountVendorFragmentLoginBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below with its id.
    int id;
    // id follows each lookup. For example, if ll_touch_id is missing, the break leaves id at
    // R.id.ll_touch_id and the exception names it.
    missingId: {
      id = R.id.et_account_id;
      InputItemView etAccountId = ViewBindings.findChildViewById(rootView, id);
      if (etAccountId == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      InputItemView etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_top;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.ll_pwd;
      LinearLayout llPwd = ViewBindings.findChildViewById(rootView, id);
      if (llPwd == null) {
        break missingId;
      }

      id = R.id.ll_touch_id;
      LinearLayout llTouchId = ViewBindings.findChildViewById(rootView, id);
      if (llTouchId == null) {
        break missingId;
      }

      // flContainer is the root cast to FrameLayout, not a looked-up child, so it cannot be
      // reported missing; a root of another type throws ClassCastException.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.tv_forget;
      TextView tvForget = ViewBindings.findChildViewById(rootView, id);
      if (tvForget == null) {
        break missingId;
      }

      id = R.id.tv_open_account;
      TextView tvOpenAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenAccount == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      RoundButton tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tv_switch_pwd;
      TextView tvSwitchPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchPwd == null) {
        break missingId;
      }

      id = R.id.tv_top_click;
      TextView tvTopClick = ViewBindings.findChildViewById(rootView, id);
      if (tvTopClick == null) {
        break missingId;
      }

      return new AccountVendorFragmentLoginBinding((FrameLayout) rootView, etAccountId, etPwd,
          ivLogo, ivTop, llPwd, llTouchId, flContainer, tvForget, tvOpenAccount, tvSubmit,
          tvSwitchPwd, tvTopClick);
    }
    // getResourceName turns the failed id into its full package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
