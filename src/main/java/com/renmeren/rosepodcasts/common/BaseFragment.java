package com.renmeren.rosepodcasts.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base for the app's screens: inflates the subclass layout into mView once and calls init on it,
 * keeps the context from onAttach and tracks whether the fragment is attached.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected View mView;
    /**
     * True only between onAttach and onDetach; mContext stays set after detach, so this flag is
     * what tells whether the fragment is attached.
     */
    protected boolean isAttach;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set here rather than in onCreateView so onCreate overrides can already register
        // receivers. It is kept after onDetach, because detached fragments still get reload calls.
        mContext = context;
        isAttach = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // MainActivity reuses the same fragment instances when switching tabs, so the view is
        // built and init runs only the first time; later attaches show the same view again.
        if (mView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mView = inflater.inflate(getInflateResourceId(), container, false);
            init();
        }
        return mView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the flag is cleared; mView and mContext are kept for the next attach.
        isAttach = false;
    }

    protected abstract int getInflateResourceId();

    /**
     * Runs once, right after the layout has been inflated into mView.
     */
    protected abstract void init();

    /**
     * Called by MainActivity when data shown on the screen has changed (Otto update events).
     */
    public abstract void onChangeFragment();
}
