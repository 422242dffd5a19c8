/*
 * Binds the account_vendor_forget_pwd layout, a LinearLayout root with two InputItemView fields,
 * to typed fields; bind throws, naming the first of the two that is missing.
 */
package global.melritec.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import global.melritec.android.R;
import global.melritec.libpierui.widget.InputItemView;

public final class AccountVendorForgetPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final InputItemView etAccountId;

  @NonNull
  public final InputItemView etIdentity;

  private AccountVendorForgetPwdBinding(@NonNull LinearLayout rootView,
      @NonNull InputItemView etAccountId, @NonNull InputItemView etIdentity) {
    this.rootView = rootView;
    this.etAccountId = etAccountId;
    this.etIdentity = etIdentity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountVendorForgetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountVendorForgetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching, when asked, happens afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.account_vendor_forget_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountVendorForgetPwdBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below with its id.
    int id;
    // Lookups run in field order, so if both fields are absent the message names et_account_id.
    missingId: {
      id = R.id.et_account_id;
      InputItemView etAccountId = ViewBindings.findChildViewById(rootView, id);
      if (etAccountId == null) {
        break missingId;
      }

      id = R.id.et_identity;
      InputItemView etIdentity = ViewBindings.findChildViewById(rootView, id);
      if (etIdentity == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new AccountVendorForgetPwdBinding((LinearLayout) rootView, etAccountId, etIdentity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
