/*
 * Assigns four MainActivity view fields from the layout by id on construction and sets them back
 * to null in unbind. After that, a further unbind throws. Without an explicit root view, the
 * lookups start at the window's decor view.
 */
package global.melritec.app.android;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lb.whale.hkcgis.android.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mainViewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mainViewPager'", ViewPager2.class);
    target.mainTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mainTabLayout'", MainTabLayout.class);
    // mSpace is looked up untyped, with an id from com.ll.chart.R rather than this module's R.
    target.mSpace = Utils.findRequiredView(source, com.ll.chart.R.id.space, "field 'mSpace'");
    target.llBottomContent = Utils.findRequiredViewAsType(source, R.id.ll_bottom_content, "field 'llBottomContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared before the fields, so a second unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainViewPager = null;
    target.mainTabLayout = null;
    target.mSpace = null;
    target.llBottomContent = null;
  }
}
