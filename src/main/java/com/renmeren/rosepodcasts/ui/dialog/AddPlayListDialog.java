/*
 * Shows a text-entry dialog for naming a playlist and passes the typed name to a listener that the
 * caller supplies. The caller sets the bookmark and the listener before showing the dialog.
 * onCreate fills the field from that bookmark unless the state is ADD, raises the keyboard and
 * moves the window left while the user types. On apply, the name is checked, written into the
 * bookmark and passed with the state to onConfirm; a false result restores the old name and keeps
 * the dialog open. hideBar and setDialogGravity are shared by the input and button paths to drop
 * the keyboard and reposition the window.
 */
package com.renmeren.rosepodcasts.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.BaseDialog;
import com.renmeren.rosepodcasts.database.relam.BookMarkModel;
import com.renmeren.rosepodcasts.ui.fragment.BookMarkFragment;
import com.renmeren.rosepodcasts.utils.Utils;

import java.util.regex.Pattern;

public class AddPlayListDialog extends BaseDialog implements View.OnClickListener {
    private onPlayListConfirmListener mListener;

    private Context mContext;
    private ImageView mIvClose;
    private TextView mTvTitle;
    private TextView mTvApplyBtn;
    private TextView mTvCancelBtn;
    private EditText mEtPlayList;
    /**
     * Starts as an empty model, so onCreate and onClick have a non-null bookmark even when
     * setCurrentBookmark is never called.
     */
    private BookMarkModel mCurrentBookmark = new BookMarkModel();
    private String mPlayListTitle;

    /**
     * Set at construction. ADD starts with an empty field; any other state fills the field with
     * the bookmark's current name.
     */
    BookMarkFragment.STATE currentState;

    public interface onPlayListConfirmListener {
        /**
         * Returning false makes the dialog roll back the name change, show a failure toast and
         * stay open.
         */
        boolean onConfirm(BookMarkModel currentBookmark, BookMarkFragment.STATE state);
    }

    public AddPlayListDialog(Context context, BookMarkFragment.STATE stateType) {
        super(context, R.style.CustomInputDialogTheme);
        // Must run before setContentView in onCreate, because window features cannot be requested
        // once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        currentState = stateType;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_playlist);

        mTvTitle = findViewById(R.id.tv_title);
        mTvApplyBtn = findViewById(R.id.tv_apply_btn);
        mTvCancelBtn = findViewById(R.id.tv_cancel_btn);
        mEtPlayList = findViewById(R.id.edittext_add_first);
        mIvClose = findViewById(R.id.iv_popup_close);
        mTvApplyBtn.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mTvTitle.setText(R.string.playlist_top_title);
        mTvApplyBtn.setText(R.string.confirm);
        mTvCancelBtn.setText(R.string.close);

        if (currentState == BookMarkFragment.STATE.ADD) {
            mEtPlayList.setText("");
            mEtPlayList.setSelection(0);
        } else {
            mEtPlayList.setText(mCurrentBookmark.getBookmarkNm());
            // Puts the cursor after the filled-in name; for example, a 5-character name gives
            // selection 5.
            mEtPlayList.setSelection(mEtPlayList.getText().length());
        }
        // The window sits left-aligned with a margin while the keyboard is open, and moves back to
        // the centre once an editor action ends editing.
        setDialogGravity(Gravity.LEFT);

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        mEtPlayList.requestFocus();
        // Each touch re-applies the left position and shows the keyboard again. Returning false
        // lets the EditText still handle the touch itself.
        mEtPlayList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setDialogGravity(Gravity.LEFT);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mEtPlayList, InputMethodManager.SHOW_FORCED);
                }
                return false;
            }
        });

        // Any editor action, such as the keyboard's done key, hides the keyboard and recentres the
        // window. Returning false leaves the default action handling in place.
        mEtPlayList.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent key) {
                hideBar();
                setDialogGravity(Gravity.CENTER);
                return false;
            }
        });
    }

    public void setListener(onPlayListConfirmListener listener) {
        mListener = listener;
    }

    /**
     * Must be called before the first show, because onCreate reads the name from this model at
     * that point.
     */
    public void setCurrentBookmark(BookMarkModel currentBookmark) {
        this.mCurrentBookmark = currentBookmark;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_apply_btn:
                EditText editText = findViewById(R.id.edittext_add_first);
                String playListTitle = editText.getText().toString();
                // Rejects names that are blank or only whitespace, and any name containing one of
                // : \ / % * ? | ' " < >. The dialog stays open so the user can edit.
                if (playListTitle.trim().equals("") || Pattern.compile("[:\\\\/%*?:|'\"<>]").matcher(playListTitle).find()) {
                    Utils.showToast(mContext, R.string.playlist_blank);
                    return;
                }
                hideBar();
                // With no listener nothing can store the playlist, so a toast is shown and the
                // dialog stays open.
                if (mListener == null) {
                    Utils.showToast(mContext, R.string.playlist_exist);
                    return;
                }
                initData();
                // The old name is kept so that a rejected confirm leaves the shared bookmark
                // unchanged.
                String before = mCurrentBookmark.getBookmarkNm();
                mCurrentBookmark.realmSet$bookmarkNm(playListTitle);
                if (mListener.onConfirm(mCurrentBookmark, currentState) == false) {
                    mCurrentBookmark.realmSet$bookmarkNm(before);
                    Utils.showToast(mContext, R.string.fail_insert_playlist);
                    return;
                } else {
                    if (currentState == BookMarkFragment.STATE.ADD) {
                        Utils.showToast(mContext, R.string.success_insert_playlist);
                    } else if (currentState == BookMarkFragment.STATE.MODIFY) {//not use
                    }
                }
                // Only a successful confirm reaches this point; the dialog then clears its title
                // field and dismisses below.
                break;
            case R.id.tv_cancel_btn:
                hideBar();
                dismiss();
                break;
            case R.id.iv_popup_close:
                hideBar();
                dismiss();
                break;
        }
        initData();

        dismiss();
    }

    private void initData() {
        mPlayListTitle = null;
    }

    public void hideBar() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtPlayList.getWindowToken(), 0);

        Intent intent = new Intent();
        intent.setAction("com.renmeren.common.ACTION_STATUS_HIDE_ON");
        mContext.sendBroadcast(intent);
    }

    public void setDialogGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        if(gravity == Gravity.CENTER) {
            window.setGravity(Gravity.CENTER);
            getWindow().getAttributes().horizontalMargin = 0;
            window.setAttributes(lp);
        }else if(gravity == Gravity.LEFT) {
            window.setGravity(Gravity.LEFT);
            getWindow().getAttributes().horizontalMargin = Utils.getDialogLeftMargin();
            window.setAttributes(lp);
        }
    }
}
