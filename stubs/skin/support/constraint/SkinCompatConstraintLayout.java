// Stand-in for Android-skin-support's SkinCompatConstraintLayout: a ConstraintLayout told when the skin changes.
package skin.support.constraint;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SkinCompatConstraintLayout extends ConstraintLayout {
    public SkinCompatConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Re-reads skinned attributes; with only the default skin there is nothing to re-read here. */
    public void applySkin() {
    }
}
