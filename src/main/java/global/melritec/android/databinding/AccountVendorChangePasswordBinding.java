/*
 * Binds the account_vendor_change_password layout, a ConstraintLayout root holding a plain View, a
 * TextView and three InputItemView fields. inflate builds the layout and passes its root to bind.
 * bind checks the five children in field order and throws, naming the first one absent.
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

import global.melritec.android.R;
import global.melritec.libpierui.widget.InputItemView;

public final class AccountVendorChangePasswordBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to ConstraintLayout, so any other root type
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View changePasswordCurrentLine;

  @NonNull
  public final TextView forgetPasswordTv;

  @NonNull
  public final InputItemView inputPwd1;

  @NonNull
  public final InputItemView inputPwd2;

  @NonNull
  public final InputItemView inputPwd3;

  private AccountVendorChangePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull View changePasswordCurrentLine, @NonNull TextView forgetPasswordTv,
      @NonNull InputItemView inputPwd1, @NonNull InputItemView inputPwd2,
      @NonNull InputItemView inputPwd3) {
    this.rootView = rootView;
    this.changePasswordCurrentLine = changePasswordCurrentLine;
    this.forgetPasswordTv = forgetPasswordTv;
    this.inputPwd1 = inputPwd1;
    this.inputPwd2 = inputPwd2;
    this.inputPwd3 = inputPwd3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountVendorChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountVendorChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater give the root layout
    // params; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.account_vendor_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountVendorChangePasswordBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the exception below with its id.
    int id;
    // id tracks the lookup in progress. For example, if input_pwd2 is absent, the break leaves id
    // at R.id.input_pwd2 and the message names input_pwd2.
    missingId: {
      id = R.id.change_password_current_line;
      View changePasswordCurrentLine = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordCurrentLine == null) {
        break missingId;
      }

      id = R.id.forget_password_tv;
      TextView forgetPasswordTv = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordTv == null) {
        break missingId;
      }

      id = R.id.input_pwd1;
      InputItemView inputPwd1 = ViewBindings.findChildViewById(rootView, id);
      if (inputPwd1 == null) {
        break missingId;
      }

      id = R.id.input_pwd2;
      InputItemView inputPwd2 = ViewBindings.findChildViewById(rootView, id);
      if (inputPwd2 == null) {
        break missingId;
      }

      id = R.id.input_pwd3;
      InputItemView inputPwd3 = ViewBindings.findChildViewById(rootView, id);
      if (inputPwd3 == null) {
        break missingId;
      }

      return new AccountVendorChangePasswordBinding((ConstraintLayout) rootView,
          changePasswordCurrentLine, forgetPasswordTv, inputPwd1, inputPwd2, inputPwd3);
    }
    // The message is the fixed prefix followed by the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
