/*
 * Shared constants: broadcast action names that components send and register for, language codes,
 * header and status values for received bytes, intent extra keys, and dialog and popup type
 * numbers. Receivers match actions by exact string, so changing a value breaks any sender or
 * receiver still using the old one without any error.
 */
package com.renmeren.rosepodcasts.common;

public class Define {
    public static final String POD_SERVICE_RESTART = "com.renmeren.common.POD_SERVICE_RESTART";

    // 언어정보
    public static final String LANGUAGE_CODE_HK = "8";
    /**
     * Language codes are strings, so compare them with equals; "2" matches LANGUAGE_CODE_KO, but
     * the number 2 or the string "02" would not.
     */
    public static final String LANGUAGE_CODE_EN = "3";
    public static final String LANGUAGE_CODE_JA = "4";
    public static final String LANGUAGE_CODE_ZH = "5";
    public static final String LANGUAGE_CODE_KO = "2";
    public static final String LANGUAGE_CODE_FR = "11";
    public static final String LANGUAGE_CODE_DE = "7";
    public static final String LANGUAGE_CODE_IT = "18";
    public static final String LANGUAGE_CODE_CZ = "45";
    public static final String LANGUAGE_CODE_SK = "100";

    public static final String ACTION_FUNC_CHECK = "com.renmeren.func.check";
    public static final String ACTION_SHOW_TOAST_NOTI = "com.renmeren.show.toast.noti";
    /**
     * The pod actions share the com.renmeren.rosepod.pod prefix, separate from the
     * com.renmeren.common actions.
     */
    public static final String ACTION_POD_POD_START = "com.renmeren.rosepod.pod.start";
    public static final String ACTION_POD_ITEM_PLAY = "com.renmeren.rosepod.pod.item_play";
    public static final String ACTION_POD_POD_BUFFER = "com.renmeren.rosepod.pod.buffer";
    public static final String ACTION_POD_POD_GET = "com.renmeren.rosepod.pod.get";
    public static final String ACTION_POD_POD_PLAY_PAUSE = "com.renmeren.rosepod.pod.play_pause";
    public static final String ACTION_POD_POD_NOTI = "com.renmeren.rosepod.pod.noti";
    public static final String ACTION_POD_POD_PLAY_INFO = "com.renmeren.rosepod.pod.play_info";
    public static final String ACTION_POD_POD_COLLECTION_SEND = "com.renmeren.rosepod.pod.collection_send";
    public static final String ACTION_POD_ARR_TRANS_AND_START = "com.renmeren.rosepod.pod.arr.trans_and_start";
    /**
     * Its value differs from ACTION_RENMEREN_ROSETUBE_LOG's string, so the two are separate
     * actions despite their similar names.
     */
    public static final String ACTION_RENMEREN_ROSETUBE = "com.renmeren.common.ACTION_ROSETUBE_LOG";
    public static final String ACTION_RENMEREN_PODCAST_LOG = "com.renmeren.common.ACTION_RENMEREN_PODCAST_LOG";
    public static final String ACTION_RENMEREN_ROSETUBE_LOG = "com.renmeren.common.ACTION_RENMEREN_ROSETUBE_LOG";
    public static final String ACTION_HOME_COMMAND_EVENT = "com.renmeren.common.ACTION_HOME_COMMAND_EVENT";
    public static final String ACTION_STATUS_HIDE_ON = "com.renmeren.common.ACTION_STATUS_HIDE_ON";
    public static final String ACTION_ROSE_GO_TO_TOTAL_QUEUE = "com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_QUEUE";
    public static final String ACTION_ROSE_GO_TO_TOTAL_PLAYER = "com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_PLAYER";
    /**
     * Not final: a mutable, process-wide static Boolean starting at false; it is unboxed when used
     * as a condition, so it must not be set to null.
     */
    public static Boolean HEADSET_DET_STATUS = false;
    public static final String ACTION_BLUETOOTH_DISCONNECT = "com.renmeren.common.ACTION_BLUETOOTH_DISCONNECT";
    public static final String ACTION_ROSE_KEY_OPTION = "com.renmeren.common.ACTION_ROSE_KEY_OPTION";
    public static final String ACTION_ROSE_POWER_SLEEP = "com.renmeren.common.ACTION_ROSE_POWER_SLEEP";
    /**
     * BaseActivity sends this with the key code as an int extra under VALUE.
     */
    public static final String ACTION_ROSE_KEY_CODE = "com.renmeren.common.ACTION_ROSE_KEY_CODE";
    public static final String ACTION_ROSE_BYTE_COMMAND   = "com.renmeren.common.ACTION_ROSE_BYTE_COMMAND";
    public static final String ACTION_ROSE_STRING_COMMAND = "com.renmeren.common.ACTION_ROSE_STRING_COMMAND";
    public static final String ACTION_SOCKET_CMD_ICON_CHANGE   = "com.renmeren.common.ACTION_SOCKET_CMD_ICON_CHANGE";
    public static final String ACTION_ROSE_PLAY_TYPE_CHANGE = "com.renmeren.common.ACTION_ROSE_PLAY_TYPE_CHANGE";
    public static final String ROSE_SEARCH_HISTORY_DELETE = "com.renmeren.common.ROSE_SEARCH_HISTORY_DELETE";
    public static final String ROSE_SEARCH_RESULT = "com.renmeren.common.ROSE_SEARCH_RESULT";
    public static final String ACTION_ROSE_SERVICE   = "com.renmeren.common.ACTION_ROSE_SERVICE";
    public static final String ACTION_ROSE_UDP_WARE   = "com.renmeren.common.ACTION_ROSE_UDP_WARE";
    //audio 출력 상태
    public static final String AUDIO_SHOUT_DOWN   = "com.renmeren.audio.shout.down";
    //Rx Header0
    public static final int RX_HEADER0 = 0xaa;
    //Rx Header1
    public static final int RX_HEADER1 = 0x20;
    //장치 상태
    public static final int RX_MUTE_STATUS = 0xa1;
    /**
     * Like the header and status values above, these are ints; a received Java byte compared
     * against 0xaa or 0xa1 must first be masked with 0xff, since (byte)0xaa is -86.
     */
    public static final int RX_MUTE_ON = 0x01;
    public static final int RX_MUTE_OFF = 0x00;
    //Intent type / Value
    public static final String TYPE = "Type";
    /**
     * Extra key under which BaseActivity's key-code broadcasts carry the key code.
     */
    public static final String VALUE = "Value";
    public static final String BR_KEY = "BR_KEY";
    public static final String BR_VALUE = "BR_VALUE";
    /**
     * The DIALOG_ values (1, 2, 4, 5, 6, 7, 8) are distinct from one another, but POPUP_STYLE_BLUE
     * reuses 1, so a dialog type and a popup style cannot share one switch or field.
     */
    public static final int DIALOG_TYPE_ADD = 1;
    public static final int DIALOG_TYPE_UPDATE = 2;
    public static final int DIALOG_LIST_PLAYLIST = 4;
    public static final int DIALOG_LIST_PLAYLIST_ADD = 5;

    public static final int POPUP_STYLE_BLACK = 0;
    public static final int POPUP_STYLE_BLUE = 1;
    public static final int DIALOG_TYPE_SELECT_PLAYLIST_DELETE = 6;
    public static final int DIALOG_TYPE_SUBSCRIBE = 7;
    public static final int DIALOG_TYPE_DELETE_SEARCH_HISOTORY = 8;
}
