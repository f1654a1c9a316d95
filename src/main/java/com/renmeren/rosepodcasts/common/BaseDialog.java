package com.renmeren.rosepodcasts.common;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

/**
 * Common base of the app's dialogs; each subclass sets its own theme, layout and context.
 */
public class BaseDialog extends Dialog {

    /**
     * Subclasses pass their own theme resource, which styles the window this dialog creates.
     */
    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * The cancel listener runs when the dialog is cancelled, for example by back, and not on a
     * plain dismiss.
     */
    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
