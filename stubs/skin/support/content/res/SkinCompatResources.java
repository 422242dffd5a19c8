// Stand-in for Android-skin-support's SkinCompatResources: only the default skin, resources come from the app.
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public boolean isDefaultSkin() {
        // Always true here; the library gives false once a non-default skin is loaded.
        return true;
    }

    /** The id of the resource standing for resId in the current skin. */
    public int getTargetResId(Context context, int resId) {
        return resId;
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
