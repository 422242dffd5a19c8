/*
 * Butter Knife binding for GuestWebViewActivity. The constructor looks up four views by id and
 * assigns them straight into the activity's fields. unbind sets those fields back to null, and a
 * binding allows only one unbind.
 */
package global.melritec.android.compliance;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;

import global.melritec.android.R;

/**
 * Binds the title bar, progress bar, web view container and error view from the decor view. All
 * four must exist with their types, or binding throws.
 */
public class GuestWebViewActivity_ViewBinding implements Unbinder {
    private GuestWebViewActivity target;

    @UiThread
    public GuestWebViewActivity_ViewBinding(GuestWebViewActivity target) {
        // Searches the whole window, so the views may sit anywhere in the activity's hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GuestWebViewActivity_ViewBinding(GuestWebViewActivity target, View source) {
        this.target = target;

        // The quoted field name only labels the error raised when a view is missing or has another
        // type. The fields must be visible to this class because they are assigned directly.
        target.customTitleBar = Utils.findRequiredViewAsType(source, R.id.custom_title_bar, "field 'customTitleBar'", CustomTitleBar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_wv, "field 'progressBar'", ProgressBar.class);
        target.webViewLayout = Utils.findRequiredViewAsType(source, R.id.web_view_layout, "field 'webViewLayout'", FrameLayout.class);
        target.dataErrorView = Utils.findRequiredViewAsType(source, R.id.data_error_view, "field 'dataErrorView'", DataErrorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuestWebViewActivity target = this.target;
        // A second unbind throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null stops the activity from keeping the views after unbinding.
        target.customTitleBar = null;
        target.progressBar = null;
        target.webViewLayout = null;
        target.dataErrorView = null;
    }
}
