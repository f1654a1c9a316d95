/*
 * Reads a true/false flag for a key from the tempArr string list of a CurrentStateItem;
 * TrackInfo's DLNA icon choice uses it.
 */
package com.renmeren.rosepodcasts.utils

import com.renmeren.remotecontrol.CurrentStateItem

class UtilsKt {
    companion object {
        // Entries are "key:value" strings; returns whether the first entry containing the key has value "true"
        fun isTempItemValue(pItem: CurrentStateItem?, value: String?): Boolean {
            if (pItem == null) return false
            if (pItem.tempArr != null && pItem.tempArr.size > 0) {
                for (temp in pItem.tempArr) {
                    if (temp != null) {
                        // A null key throws here once a non-null entry is reached, and matching is
                        // by substring, so key "isCache" also matches an entry that merely
                        // contains it.
                        if (temp.contains(value!!)) {
                            // For "isAudirvana:true" the index is 12, so the remainder "true" is
                            // compared; an entry with no colon gives index 0 and compares the
                            // whole entry.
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
