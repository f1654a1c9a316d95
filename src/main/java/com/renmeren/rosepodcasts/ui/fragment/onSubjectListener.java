/*
 * Callback for a subject item being chosen, or for closing.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import com.renmeren.rosepodcasts.network.data.SubjectData;

public interface onSubjectListener {
    void onSubjectItem(SubjectData data);
    void onClose();
}
