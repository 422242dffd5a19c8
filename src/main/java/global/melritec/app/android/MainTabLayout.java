/*
 * A plain LinearLayout subtype; it has only the attribute-set constructor, so it is meant to be
 * inflated from XML.
 */
package global.melritec.app.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The bottom tab row of MainActivity. */
public class MainTabLayout extends LinearLayout {
    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
