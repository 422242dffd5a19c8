/*
 * Builds an alert dialog inside a DialogFragment from values that the factories and fluent setters
 * store on the instance before show. Each text field holds either a boxed string resource id or a
 * String. text() resolves it only when onCreateDialog builds the dialog, so resource ids need the
 * fragment attached. A button appears only if its text was set.
 */
package com.melritec.common.uiLib.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Title and message with a right (confirm) button and an optional left button that only dismisses.
 * Texts are strings or string resource ids. Either button closes the dialog.
 */
public class CommonDialog extends DialogFragment {
    private Object title;
    private Object message;
    private Object rightText;
    private Object leftText;
    private View.OnClickListener rightListener;

    /**
     * Unlike newInstance, this factory sets cancelability; newInstance keeps DialogFragment's
     * default.
     */
    public static CommonDialog create(@StringRes int title, @StringRes int message, boolean cancelable) {
        CommonDialog dialog = new CommonDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static CommonDialog newInstance(String title, String message) {
        CommonDialog dialog = new CommonDialog();
        dialog.title = title;
        dialog.message = message;
        return dialog;
    }

    /**
     * The int is boxed to Integer, which text() later reads as a resource id.
     */
    public CommonDialog setRightBtn(@StringRes int text, View.OnClickListener listener) {
        return setRightText(text, listener);
    }

    public CommonDialog setRightBtn(String text, View.OnClickListener listener) {
        return setRightText(text, listener);
    }

    private CommonDialog setRightText(Object text, View.OnClickListener listener) {
        rightText = text;
        rightListener = listener;
        return this;
    }

    public CommonDialog setDismissLeftBtn(@StringRes int text) {
        leftText = text;
        return this;
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager());
    }

    /**
     * Every instance uses the same tag, so callers can find it by "CommonDialog".
     */
    public void show(FragmentManager manager) {
        show(manager, "CommonDialog");
    }

    /**
     * An Integer means a resource id and anything else is cast to CharSequence. Null stays null,
     * which leaves that part of the dialog empty.
     */
    private CharSequence text(Object value) {
        return value instanceof Integer ? getText((Integer) value) : (CharSequence) value;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(text(title))
                .setMessage(text(message));
        if (rightText != null) {
            builder.setPositiveButton(text(rightText), (d, which) -> {
                if (rightListener != null) {
                    // The listener receives the real positive Button of the dialog, and
                    // AlertDialog closes itself after the click either way.
                    rightListener.onClick(((AlertDialog) d).getButton(which));
                }
            });
        }
        if (leftText != null) {
            // A null listener makes the left button only close the dialog.
            builder.setNegativeButton(text(leftText), null);
        }
        return builder.create();
    }
}
