/*
 * Asks the user to confirm subscribing or cancelling a subscription, choosing the message from the
 * flag passed at construction. Confirm calls the listener's onSubScribe when one is set, and any
 * click closes the dialog.
 */
package com.renmeren.rosepodcasts.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.BaseDialog;

public class SubScribeDialog extends BaseDialog implements View.OnClickListener {
    onConfirmListener listener;
    /**
     * true shows the cancel-subscription text and false the subscribe text. The listener gets the
     * same onSubScribe call either way, so the caller decides what it means.
     */
    boolean isSubscribed;

    public SubScribeDialog(@NonNull Context context, boolean isSubscribed) {
        super(context, R.style.CustomDialogTheme);
        this.isSubscribed=isSubscribed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_custom);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.subscriptions);
        TextView content=findViewById(R.id.tv_dialog_content);
        if(isSubscribed){
            content.setText(R.string.subscribe_dialog_cancle);
        }else {
            content.setText(R.string.subscribe_dialog);
        }
        content.setGravity(Gravity.CENTER);
        ((TextView)findViewById(R.id.tv_button_first)).setText(R.string.confirm);
        ((TextView)findViewById(R.id.tv_button_third)).setText(R.string.cancel);

        findViewById(R.id.tv_button_first).setOnClickListener(this);
        findViewById(R.id.tv_button_third).setOnClickListener(this);

        findViewById(R.id.iv_popup_close).setOnClickListener(this);
    }

    public void setListener(onConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // There is no break here. After the callback, control drops into the shared break and
            // then dismiss, like the cancel button and the close icon, which fall to default.
            case R.id.tv_button_first:
                if(listener != null) {
                    listener.onSubScribe();
                }
            case R.id.tv_cancel:
            default:
                break;

        }

        dismiss();
    }

    public interface onConfirmListener {
        void onSubScribe();
    }
}
