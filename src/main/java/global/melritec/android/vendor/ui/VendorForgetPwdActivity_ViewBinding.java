/*
 * Connects the account and identity input fields of VendorForgetPwdActivity by id and sets them
 * back to null on unbind.
 */
package global.melritec.android.vendor.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import global.melritec.android.R;
import global.melritec.libpierui.widget.InputItemView;

public class VendorForgetPwdActivity_ViewBinding implements Unbinder {
    private VendorForgetPwdActivity target;

    @UiThread
    public VendorForgetPwdActivity_ViewBinding(VendorForgetPwdActivity target) {
        // Searches from the decor view, so the content layout must be inflated before
        // construction.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VendorForgetPwdActivity_ViewBinding(VendorForgetPwdActivity target, View source) {
        this.target = target;

        target.inputAccount = Utils.findRequiredViewAsType(source, R.id.et_account_id, "field 'inputAccount'", InputItemView.class);
        target.inputIdentity = Utils.findRequiredViewAsType(source, R.id.et_identity, "field 'inputIdentity'", InputItemView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VendorForgetPwdActivity target = this.target;
        // Clearing twice throws, which catches a double unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputAccount = null;
        target.inputIdentity = null;
    }
}
