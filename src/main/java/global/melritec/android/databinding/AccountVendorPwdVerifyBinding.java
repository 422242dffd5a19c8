/*
 * Gives typed access to the account_vendor_pwd_verify layout: a verification code input and a
 * resend text view under a ConstraintLayout root. Both inflate overloads end in bind, which looks
 * up each child by ID and throws a NullPointerException naming the first one it cannot find.
 */
package global.melritec.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melritec.android.libui.textview.VerificationCodeEditText;

import global.melritec.android.R;

public final class AccountVendorPwdVerifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VerificationCodeEditText codeEditText;

  @NonNull
  public final TextView tvResend;

  private AccountVendorPwdVerifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull VerificationCodeEditText codeEditText, @NonNull TextView tvResend) {
    this.rootView = rootView;
    this.codeEditText = codeEditText;
    this.tvResend = tvResend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountVendorPwdVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountVendorPwdVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root; when attachToParent is
    // true it is added to parent afterwards.
    View root = inflater.inflate(R.layout.account_vendor_pwd_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountVendorPwdVerifyBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing ID is reported in the exception.
    int id;
    // The order of the lookups decides which ID is reported: code_edit_text is checked first, so
    // if both children are absent the message names it.
    missingId: {
      id = R.id.code_edit_text;
      VerificationCodeEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.tv_resend;
      TextView tvResend = ViewBindings.findChildViewById(rootView, id);
      if (tvResend == null) {
        break missingId;
      }

      // The root is cast instead of looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-ID message.
      return new AccountVendorPwdVerifyBinding((ConstraintLayout) rootView, codeEditText, tvResend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
