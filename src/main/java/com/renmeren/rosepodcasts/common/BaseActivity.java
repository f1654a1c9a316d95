/*
 * Base activity that re-sends key presses as ACTION_ROSE_KEY_CODE broadcasts, with the key code
 * under Define.VALUE, and throttles repeated D-pad presses. onCreate prepares the context and a
 * 150 ms throttle, and onPostCreate then calls the subclass's init. F10 and F11 are broadcast from
 * onKeyDown and every other key from onKeyUp, where Utils.backPointCheck on the running activity's
 * class name decides whether the framework also sees the event.
 */
package com.renmeren.rosepodcasts.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.renmeren.rosepodcasts.utils.Utils;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    private ClickTimeCheckManager mClickTimeCheckManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // One shared 150 ms window covers all four D-pad directions, so a press in any direction
        // also blocks the others.
        mClickTimeCheckManager = new ClickTimeCheckManager(150);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate has finished, so init can rely on views set up there.
        init();
    }

    protected abstract void init();

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // F10 and F11 are broadcast on key down instead, so here they are skipped to
        // avoid sending them twice.
        if (keyCode != KeyEvent.KEYCODE_F10
            && keyCode != KeyEvent.KEYCODE_F11) {
            Intent intent = new Intent(Define.ACTION_ROSE_KEY_CODE);
            intent.putExtra(Define.VALUE, keyCode);
            mContext.sendBroadcast(intent);
        }
        if (Utils.backPointCheck(Utils.getRunActivityClassName(mContext))) {
            return super.onKeyUp(keyCode, event);
        } else {
            // Returning false skips the framework's own key-up handling, so Back does not reach
            // onBackPressed from here.
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // checkTime is true when this press came within 150 ms of the last accepted one;
                // returning true consumes it, so focus does not move.
                if(mClickTimeCheckManager.checkTime()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_F10:
            case KeyEvent.KEYCODE_F11:
                Intent intent = new Intent(Define.ACTION_ROSE_KEY_CODE);
                intent.putExtra(Define.VALUE, keyCode);
                mContext.sendBroadcast(intent);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
