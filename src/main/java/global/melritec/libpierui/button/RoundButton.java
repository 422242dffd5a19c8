/*
 * A TextView styled as a centred, clickable button that draws its own rounded accent background
 * unless the layout supplies one.
 */
package global.melritec.libpierui.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** Pill-shaped button in the theme's accent colour; faded while disabled. */
public class RoundButton extends AppCompatTextView {
    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // A background set in the layout is kept, and in that case the text colour is left alone
        // too.
        if (getBackground() == null) {
            TypedValue accent = new TypedValue();
            context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, accent, true);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(accent.data);
            // The radius is 24 dp converted to pixels, e.g. 72 px on a density-3 screen.
            bg.setCornerRadius(getResources().getDisplayMetrics().density * 24);
            setBackground(bg);
            setTextColor(Color.WHITE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha 0.4 dims a disabled button whatever background it has.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
