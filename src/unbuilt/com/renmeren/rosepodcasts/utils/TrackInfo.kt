/*
 * Turns a JSON-encoded playback state into the path of a source icon file, and fills the
 * track-name text, original-info text and MQA badge views from a CurrentStateItem. getAppIconPath
 * parses the JSON with Gson and picks a file name from the play type. It refines some choices with
 * string flags read through isCheckStateItemValue (thumbnail entries) or UtilsKt.isTempItemValue
 * (tempArr entries). mqaTrackInfo splits trackInfo on "@" and writes every text through setText,
 * which skips missing views and unchanged text. The companion functions keep no state, so they can
 * be called in any order.
 */
package com.renmeren.rosepodcasts.utils

import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.remotecontrol.define.ControlConst
import com.renmeren.rosepodcasts.R
import com.google.gson.Gson

class TrackInfo {
    companion object {

        /**
         * The result is always the system root directory's absolute path plus "/etc/" plus a file
         * name. When data is null, the JSON fails to parse, or the play type matches no branch,
         * the name stays empty and only the directory path ending in "/etc/" is returned.
         */
        fun getAppIconPath(context: Context, data: String?): String {
            var iconPath = ""
            try {
                if (data != null) {
                    val stateItem = Gson().fromJson(data, CurrentStateItem::class.java)
                    // The branch is chosen from what ControlConst.PLAY_TYPE.compare returns for
                    // the item's play type. BUGS and BUGS_MV both map to the same icon.
                    when (ControlConst.PLAY_TYPE.compare(stateItem.getPlayType())) {
                        // For server music, the cloud flag is tested before the share flag, and
                        // both come before the NAS/net fallback. For example, isCloudFile:true
                        // with isCache:true gives "cloud_cache_ico.png", and neither flag with
                        // isCache:false gives "net_ico.png".
                        ControlConst.PLAY_TYPE.MUSIC -> if (stateItem.isServer) {
                            if (isCheckStateItemValue(stateItem, "isCloudFile")) {
                                if (isCheckStateItemValue(stateItem, "isCache")) {
                                    iconPath = "cloud_cache_ico.png"
                                } else {
                                    iconPath = "cloud_ico.png"
                                }
                            } else if (isCheckStateItemValue(stateItem, "isShareFile")) {
                                if (isCheckStateItemValue(stateItem, "isCache")) {
                                    iconPath = "share_cache_ico.png"
                                } else {
                                    iconPath = "share_ico.png"
                                }
                            } else {
                                if (isCheckStateItemValue(stateItem, "isCache")) {
                                    iconPath = "nas_cache_ico.png"
                                } else {
                                    iconPath = "net_ico.png"
                                }
                            }
                        } else {
                            if (isCheckStateItemValue(stateItem, "isCache")) {
                                iconPath = "local_cache_ico.png"
                            } else {
                                iconPath = "storage_ico.png"
                            }
                        }
                        ControlConst.PLAY_TYPE.BUGS -> {
                            iconPath = "bugs_ico.png"
                        }
                        ControlConst.PLAY_TYPE.TIDAL -> {
                            if (isCheckStateItemValue(stateItem, "isCash")) {
                                iconPath = "tidal_cache_s_ico.png"
                            } else {
                                iconPath = "tidal_ico.png"
                            }
                        }
                        ControlConst.PLAY_TYPE.QOBUZ -> {
                            iconPath = "qobuz_ico.png"
                        }
                        ControlConst.PLAY_TYPE.BT -> {
                            iconPath = "bluetooth_ico.png"
                        }
                        ControlConst.PLAY_TYPE.BUGS_MV -> {
                            iconPath = "bugs_ico.png"
                        }
                        ControlConst.PLAY_TYPE.VIDEO -> {
                            iconPath = "video_ico.png"
                        }
                        ControlConst.PLAY_TYPE.RADIO -> {
                            iconPath = "radio_ico.png"
                        }
                        ControlConst.PLAY_TYPE.FM_TUNER -> {
                            iconPath = "fm_ico.png"
                        }
                        ControlConst.PLAY_TYPE.DLNA -> {
                            // Unlike the other branches, this flag is read from tempArr rather
                            // than from the thumbnail list.
                            if (UtilsKt.isTempItemValue(stateItem, "isAudirvana")) {
                                iconPath = "audirvana_ico.png"
                            } else {
                                iconPath = "dlna_ico.png"
                            }
                        }
                        ControlConst.PLAY_TYPE.AIRPLAY -> {
                            iconPath = "airplay_ico.png"
                        }
                        ControlConst.PLAY_TYPE.ROON -> {
                            iconPath = "roon_ico.png"
                        }
                        ControlConst.PLAY_TYPE.POD -> {
                            iconPath = "podcast_ico.png"
                        }
                        ControlConst.PLAY_TYPE.YOUTUBE -> {
                            iconPath = "tube_ico.png"
                        }
                        ControlConst.PLAY_TYPE.SPOTIFY -> {
                            iconPath = "spotify_ico.png"
                        }
                        ControlConst.PLAY_TYPE.APPLE_MUSIC -> {
                            iconPath = "apple_ico.png"
                        }
                        ControlConst.PLAY_TYPE.AMAZON_MUSIC -> {
                            iconPath = "amazon_music_ico.png"
                        }
                        ControlConst.PLAY_TYPE.VIBE -> {
                            iconPath = "vibe_ico.png"
                        }
                        else -> {
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // Any exception from parsing or flag lookup is swallowed above, so a failure gives the
            // bare directory path instead of an error.
            return Environment.getRootDirectory().absolutePath + "/etc/" + iconPath
        }


         /**
          * Nothing is returned; the views are updated in place, and any null view is skipped.
          */
         fun mqaTrackInfo(
            tvTrackInfo: TextView?,
            tvTrackInfoOrg: TextView?,
            audioQuality: ImageView?,
            item: CurrentStateItem
        ) {
            var trackName = ""
            var trackOrgInfo = ""
            if (item.trackInfo != null) {
                val tmpInfo = item.trackInfo
                trackName = tmpInfo
                val gab = "@"
                // For "Song@24bit/96kHz" the array is ["Song", "24bit/96kHz"]. Any parts after the
                // second are ignored.
                val array = tmpInfo.split(gab.toRegex()).toTypedArray()
                // With no "@", the whole trackInfo is shown as the name. With ui_state 0, only the
                // part before "@" is shown, and the original info is dropped.
                if (array.size == 1 || item.ui_state == 0) {
                    if (array.size != 1) trackName = array[0]
                    trackOrgInfo = ""
                } else {
                    // With a nonzero ui_state, the name gets a trailing ", " so it reads as "Song,
                    // " next to the original-info view.
                    if (array.size != 1) trackName = array[0] + ", "
                    if (array.size != 1) trackOrgInfo = array[1]
                }
                setText(tvTrackInfo, trackName)

            } else {
                setText(tvTrackInfo, "")
            }
            // The original info and the badge are shown only when ui_state is nonzero, the "@"
            // part is non-empty, and titleName is non-empty. Otherwise the info text is cleared,
            // and the badge is emptied and set to GONE.
            if (item.ui_state != 0 && trackOrgInfo.isNotEmpty() && item.titleName != null && item.titleName.isNotEmpty()
            ) {
                setText(tvTrackInfoOrg, trackOrgInfo)
                if (audioQuality != null) {
                    // The badge may have been set to GONE by an earlier call through the else
                    // branch, so it is made visible again here. A ui_state outside 0–3 keeps
                    // whatever background the view already had.
                    if (audioQuality.visibility == View.GONE) {
                        audioQuality.visibility = View.VISIBLE
                    }
                    // ui_state selects the MQA badge; 0 clears it
                    when (item.ui_state) {
                        0 -> audioQuality.setBackgroundResource(0)
                        1 -> audioQuality.setBackgroundResource(R.drawable.mqa_o_ico)
                        2 -> audioQuality.setBackgroundResource(R.drawable.mqa_ico)
                        3 -> audioQuality.setBackgroundResource(R.drawable.mqa_stu_ico)
                    }
                }
            } else {
                setText(tvTrackInfoOrg, "")
                audioQuality?.setBackgroundResource(0)
                if (audioQuality != null)
                    audioQuality.visibility = View.GONE
            }
        }

        /**
         * Returns without writing when the view is null, when its text is null, or when its text
         * already equals str. This avoids reassigning text that has not changed.
         */
        fun setText(tv: TextView?, str: String) {
            if (tv == null) return
            if (tv.text == null || tv.text == str) return
            tv.text = str
        }

        // Entries are "key:value" strings; returns whether the first entry containing the key has value "true"
        fun isCheckStateItemValue(pItem: CurrentStateItem?, value: String?): Boolean {
            if (pItem == null) return false
            if (pItem.thumbnail.size > 0) {
                for (temp in pItem.thumbnail) {
                    if (temp != null) {
                        // A null key throws here once a non-null entry is reached, and
                        // getAppIconPath catches that. Matching is by substring, so the first
                        // entry containing the key decides the result.
                        if (temp.contains(value!!)) {
                            // For "isCache:true" the index is 8, the remainder is "true", and the
                            // result is true. An entry with no colon is compared whole, so it
                            // counts as true only if the entry is exactly "true".
                            val index = temp.indexOf(":") + 1
                            return temp.substring(index, temp.length) == "true"
                        }
                    }
                }
            }
            return false
        }
    }
}
