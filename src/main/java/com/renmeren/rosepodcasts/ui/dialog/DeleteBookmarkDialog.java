package com.renmeren.rosepodcasts.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renmeren.rosepodcasts.R;

/**
 * Confirmation dialog for deleting the selected entries of a playlist: the search history dialog
 * with its own title and message; the confirm button calls onDelete and every click then closes
 * the dialog.
 */
public class DeleteBookmarkDialog extends DeleteSearchHistoryDialog {
    public DeleteBookmarkDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs after the parent's onCreate, so these texts replace whatever it puts in the title
        // and message views.
        super.onCreate(savedInstanceState);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.delete_bookmark);
        ((TextView)findViewById(R.id.tv_dialog_content)).setText(R.string.delete_bookmark_content);
    }
}
