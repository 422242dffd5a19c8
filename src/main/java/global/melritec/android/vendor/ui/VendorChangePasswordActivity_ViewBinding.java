/*
 * Connects the four view fields of VendorChangePasswordActivity to their views by id and sets them
 * back to null on unbind.
 */
package global.melritec.android.vendor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import global.melritec.android.R;
import global.melritec.libpierui.widget.InputItemView;

public class VendorChangePasswordActivity_ViewBinding implements Unbinder {
    private VendorChangePasswordActivity target;

    @UiThread
    public VendorChangePasswordActivity_ViewBinding(VendorChangePasswordActivity target) {
        // Searches from the window's decor view, so the content layout must already be set when
        // this is constructed.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VendorChangePasswordActivity_ViewBinding(VendorChangePasswordActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if a view is missing or of another type, naming the field
        // in its message.
        target.inputPwd1 = Utils.findRequiredViewAsType(source, R.id.input_pwd1, "field 'inputPwd1'", InputItemView.class);
        target.forgetPasswordTv = Utils.findRequiredViewAsType(source, R.id.forget_password_tv, "field 'forgetPasswordTv'", TextView.class);
        target.inputPwd2 = Utils.findRequiredViewAsType(source, R.id.input_pwd2, "field 'inputPwd2'", InputItemView.class);
        target.inputPwd3 = Utils.findRequiredViewAsType(source, R.id.input_pwd3, "field 'inputPwd3'", InputItemView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VendorChangePasswordActivity target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputPwd1 = null;
        target.forgetPasswordTv = null;
        target.inputPwd2 = null;
        target.inputPwd3 = null;
    }
}
