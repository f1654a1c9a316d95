package com.renmeren.rosepodcasts.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.BaseDialog;

/**
 * Confirmation dialog for deleting the selected entries of a playlist; the confirm button calls
 * onDelete and every click then closes the dialog.
 */
public class DeleteBookmarkDialog extends BaseDialog implements View.OnClickListener {
    onDeleteConfirmListener listener;

    public DeleteBookmarkDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_custom);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.delete_bookmark);
        ((TextView)findViewById(R.id.tv_dialog_content)).setText(R.string.delete_bookmark_content);
        ((TextView)findViewById(R.id.tv_dialog_content)).setGravity(Gravity.CENTER);
        ((TextView)findViewById(R.id.tv_button_first)).setText(R.string.confirm);
        ((TextView)findViewById(R.id.tv_button_third)).setText(R.string.cancel);

        ((TextView)findViewById(R.id.tv_button_first)).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_button_third)).setOnClickListener(this);

        ((ImageView)findViewById(R.id.iv_popup_close)).setOnClickListener(this);
    }

    public void setListener(onDeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button deletes; the cancel button and the close icon just dismiss.
        if (view.getId() == R.id.tv_button_first && listener != null) {
            listener.onDelete();
        }

        dismiss();
    }

    public interface onDeleteConfirmListener {
        void onDelete();
    }
}
