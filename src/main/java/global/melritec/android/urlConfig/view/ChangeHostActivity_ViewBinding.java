/*
 * Fills a ChangeHostActivity's three view fields with views looked up by id, and clears them again
 * on unbind. The lookup throws if a view is missing or has another type, so a layout change that
 * drops or retypes one of these ids fails as soon as the screen is bound.
 */
package global.melritec.android.urlConfig.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melritec.common.uiLib.CustomTitleBar;

import global.melritec.android.R;

/**
 * Binds the title bar, the host list and the current-host line from the decor view, by their
 * resource names (the activity's @BindView numbers are placeholders). All three must exist.
 */
public class ChangeHostActivity_ViewBinding implements Unbinder {
    private ChangeHostActivity target;

    /**
     * Searches the window's whole decor view, so it finds the views only once the activity's
     * content view has been set.
     */
    @UiThread
    public ChangeHostActivity_ViewBinding(ChangeHostActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeHostActivity_ViewBinding(ChangeHostActivity target, View source) {
        this.target = target;

        target.customTitleBar = Utils.findRequiredViewAsType(source, R.id.custom_title_bar, "field 'customTitleBar'", CustomTitleBar.class);
        target.configRecyclerView = Utils.findRequiredViewAsType(source, R.id.config_recycler_view, "field 'configRecyclerView'", RecyclerView.class);
        target.tv_current_host = Utils.findRequiredViewAsType(source, R.id.tv_current_host, "field 'tv_current_host'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before the fields, so a second unbind throws instead of running
        // twice.
        ChangeHostActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customTitleBar = null;
        target.configRecyclerView = null;
        target.tv_current_host = null;
    }
}
