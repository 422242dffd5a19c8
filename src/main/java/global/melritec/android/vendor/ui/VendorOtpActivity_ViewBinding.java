/*
 * Binds the code field and the resend label of VendorOtpActivity by view id when constructed, and
 * clears both in unbind. The single-argument constructor looks the views up from the window's
 * decor view. unbind may run only once; a second call throws because target is already null.
 */
package global.melritec.android.vendor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melritec.android.libui.textview.VerificationCodeEditText;

import global.melritec.android.R;

public class VendorOtpActivity_ViewBinding implements Unbinder {
  private VendorOtpActivity target;

  @UiThread
  public VendorOtpActivity_ViewBinding(VendorOtpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VendorOtpActivity_ViewBinding(VendorOtpActivity target, View source) {
    this.target = target;

    // Both lookups are required: a view missing from the layout, or of another type, fails the
    // binding.
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'codeEditText'", VerificationCodeEditText.class);
    target.tvResend = Utils.findRequiredViewAsType(source, R.id.tv_resend, "field 'tvResend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VendorOtpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeEditText = null;
    target.tvResend = null;
  }
}
