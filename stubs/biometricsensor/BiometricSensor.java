// Stand-in for the device's fingerprint sensor and its system prompt: a dialog whose "Touch sensor" button is a recognised finger.
package biometricsensor;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

public final class BiometricSensor {
    public interface Callback {
        void onSucceeded();

        /** The prompt's negative button (e.g. "use password") was pressed. */
        void onNegative(View button);

        void onCanceled();
    }

    private BiometricSensor() {
    }

    public static AlertDialog authenticate(Context context, CharSequence title, @Nullable CharSequence negativeText, Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton("Touch sensor", (d, w) -> callback.onSucceeded())
                .setNeutralButton(android.R.string.cancel, (d, w) -> callback.onCanceled())
                .setOnCancelListener(d -> callback.onCanceled());
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (d, w) -> callback.onNegative(((AlertDialog) d).getButton(w)));
        }
        return builder.show();
    }
}
