/*
 * Callback interface whose onFinish hands over a list of RssFeedData items together with an int
 * position.
 */
package com.renmeren.rosepodcasts.ui;

import com.renmeren.rosepodcasts.network.data.RssFeedData;

import java.util.List;

public interface onControlPlayAttachFinish {
    void onFinish(List<RssFeedData> datas, int position);

}
