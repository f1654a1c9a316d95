// Stand-in for the audio player maker's shared library, written from this app's calls.
package com.renmeren.remotecontrol.define;

/**
 * Constants shared between the player's apps.
 */
public class ControlConst {

    /**
     * The app a playback state belongs to; its name travels as the "play_type" string.
     */
    public enum PLAY_TYPE {
        POD
    }
}
