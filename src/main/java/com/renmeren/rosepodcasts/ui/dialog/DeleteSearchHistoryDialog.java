/*
 * Asks the user to confirm clearing the search history, using the shared custom dialog layout with
 * a confirm button and a cancel button. Confirm calls the listener's onDelete when one is set.
 * Every click, including cancel and the close icon, dismisses the dialog.
 */
package com.renmeren.rosepodcasts.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.BaseDialog;

public class DeleteSearchHistoryDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Left null when setListener is not called; confirm then only dismisses the dialog.
     */
    onDeleteConfirmListener listener;
    public DeleteSearchHistoryDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
    }

    public DeleteSearchHistoryDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected DeleteSearchHistoryDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_custom);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.delete_search);
        ((TextView)findViewById(R.id.tv_dialog_content)).setText(R.string.delete_search_content);
        ((TextView)findViewById(R.id.tv_dialog_content)).setGravity(Gravity.CENTER);
        ((TextView)findViewById(R.id.tv_button_first)).setText(R.string.confirm);
        ((TextView)findViewById(R.id.tv_button_third)).setText(R.string.cancel);

        findViewById(R.id.tv_button_first).setOnClickListener(this);
        findViewById(R.id.tv_button_third).setOnClickListener(this);

        findViewById(R.id.iv_popup_close).setOnClickListener(this);
    }

    public void setListener(onDeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // There is no break here. After onDelete, control drops into the break below, so
            // confirm reaches dismiss like the other buttons.
            case R.id.tv_button_first:
                if(listener != null) {
                    listener.onDelete();
                }
            case R.id.tv_cancel:
            // The third button and the close icon have no case of their own and end up here.
            default:
                break;

        }

        dismiss();
    }

    public interface onDeleteConfirmListener {
        void onDelete();
    }
}
