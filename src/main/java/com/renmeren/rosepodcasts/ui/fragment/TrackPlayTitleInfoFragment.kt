/*
 * Shows the current track's title and artist in a player bar, and keeps its play button's selected
 * and progress state in step with playback broadcasts. onCreate binds the queue and scenario
 * services and registers a broadcast receiver. onViewCreated finds the views and binds the audio
 * playback service, and that connection runs the first onUpdate. A track-change broadcast
 * schedules onUpdate through mHandler after a short delay, while other playback broadcasts set the
 * button directly. Tapping the view asks the scenario service to move into an app for the current
 * play type, and onDestroy undoes the receiver, the pending message and the bindings.
 */
package com.renmeren.rosepodcasts.ui.fragment

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.renmeren.audio.IRoseAudioPlaybackService
import com.renmeren.remotecontrol.CurrentStateItem
import com.renmeren.rosepodcasts.R
import com.renmeren.rosepodcasts.ui.view.CustomPlayView
import com.renmeren.rosequeue.IQueueService
import com.renmeren.rosequeue.IScenarioService

/**
 * Each service interface is null until its connection reports in and again after a disconnect, so
 * every use goes through a safe call.
 */
class TrackPlayTitleInfoFragment : Fragment() {
    var connAudio: ServiceConnection? = null
    var connScenario: ServiceConnection? = null
    var connQueue: ServiceConnection? = null
    var mView : View? = null
    var mPlayBtn : CustomPlayView? = null
    var mQueueService : IQueueService? = null
    private var mTvTrackTitle: TextView? = null
    private var mTvArtistNm: TextView? = null
    private var mIvAppIcon: ImageView? = null
    var scenarioService: IScenarioService? = null
    var audioPlaybackService: IRoseAudioPlaybackService? = null
    private var stateItem: CurrentStateItem? = null

    /**
     * These bindings and the receiver are made once for the fragment's life, not once per view, so
     * a rebuilt view does not repeat them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initQueueBinder()
        initScenarioBinder()
        registerReceiver()
        Log.d("PlayTitleInfo", "onCreate")
    }

    /**
     * Removing pending UPDATE messages keeps a delayed onUpdate from running after the fragment is
     * destroyed. Unregistering the receiver stops further broadcasts from touching its views.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("PlayTitleInfo", "destory")
        context?.unregisterReceiver(mIntentReceiver)
        mHandler.removeMessages(UPDATE)
        connAudio?.let { connection ->
            context?.unbindService(connection)
        }
        connQueue?.let { connection ->
            context?.unbindService(connection)
        }
        connScenario?.let { connection ->
            context?.unbindService(connection)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_track_playtitle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view
        // The lookups come before initAudioBinder, because the connection callback calls onUpdate
        // and the first update needs these views to fill.
        mTvTrackTitle = mView!!.findViewById(R.id.tv_playing_title)
        mTvArtistNm = mView!!.findViewById(R.id.tv_playing_artist)
        mPlayBtn = mView!!.findViewById(R.id.play_btn)

        // A tap does nothing until the audio and scenario services are both connected and the
        // audio service reports a media state. The value returned by getMoveInApp is discarded.
        mView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                audioPlaybackService?.let {audioService ->
                    audioService.mediaState?.let {mediaState->
                        scenarioService?.getMoveInApp(mediaState.playType, "control", "")
                    }
                }
            }
        })
        initAudioBinder()
    }
    private fun initAudioBinder(){
        val intent = Intent()
        intent.component = ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService")
        // A view made again (back from the back stack) binds anew, so the earlier binding is let
        // go first.
        connAudio?.let { connection ->
            context?.unbindService(connection)
        }
        connAudio = object : ServiceConnection{
            override fun onServiceDisconnected(name: ComponentName) {
                // connAudio is kept: the binding stays until onDestroy unbinds it, and reconnects
                // when the service comes back.
                audioPlaybackService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // onUpdate runs right away, so the title shows as soon as the binding completes
                // instead of waiting for the next track-change broadcast.
                audioPlaybackService = IRoseAudioPlaybackService.Stub.asInterface(service)
                onUpdate()
            }
        }
        connAudio?.let { connection ->
            context?.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    private fun initQueueBinder(){
        val intent = Intent()
        intent.component = ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.QueueService")
        // No view update follows this connection; it only makes mQueueService available to
        // onUpdate.
        connQueue = object :ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                mQueueService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                mQueueService = IQueueService.Stub.asInterface(service)
            }
        }
        connQueue?.let { connection ->
            context?.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    private fun initScenarioBinder() {
        val intent = Intent()
        intent.component = ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.ScenarioService")
        // Within this class, scenarioService is read only by the click listener on the root view.
        connScenario = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                scenarioService = null
            }
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                scenarioService = IScenarioService.Stub.asInterface(service)
            }

        }
        connScenario?.let { connection ->

            context?.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }
    val UPDATE : Int = 0x01
    /**
     * A Handler built with no Looper uses the looper of the thread that creates the fragment, so
     * onUpdate runs on that thread, where the views live.
     */
    var mHandler = object  : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                UPDATE ->{
                    onUpdate()
                }
            }
        }
    }
    private fun registerReceiver(){
        val intentFilter = IntentFilter()
        intentFilter.addAction("queue.track.change")
        intentFilter.addAction("rose.audio.data.source")
        intentFilter.addAction("rose.audio.eof.completion")
        intentFilter.addAction("rose.audio.open.error")
        intentFilter.addAction("rose.audio.open.start")
        intentFilter.addAction("rose.audio.pause.play")
        intentFilter.addAction("rose.audio.pause")
        context?.registerReceiver(mIntentReceiver, intentFilter)
    }
    /**
     * A queue track change refreshes the text through onUpdate. Every other action only sets the
     * play button's selected or progress state.
     */
    val mIntentReceiver = object  : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent) {
            when(intent.action){
                "queue.track.change" ->{
                    // Removing before resending merges bursts: three changes within 100 ms lead to
                    // a single onUpdate, 100 ms after the last change.
                    mHandler.removeMessages(UPDATE)
                    mHandler.sendEmptyMessageDelayed(UPDATE, 100)
                }
                "rose.audio.eof.completion" ->{
                    mPlayBtn?.isSelected = false
                }
                "rose.audio.pause.play" ->{
                    mPlayBtn?.isSelected = true
                }
                "rose.audio.pause" ->{
                    mPlayBtn?.isSelected = false
                }
                "rose.audio.open.error" ->{
                    mPlayBtn?.isSelected = false
                    // An open error or an open start ends the progress indicator that a
                    // data-source broadcast turned on.
                    onRequestLoading(false)
                }
                "rose.audio.open.start" ->{
                    mPlayBtn?.isSelected = true
                    onRequestLoading(false)
                }
                "rose.audio.data.source" ->{
                    mPlayBtn?.isSelected = false
                    onRequestLoading(true)
                }
            }
        }
    }

    /**
     * Nothing happens while the audio service is unbound. A missing state or an empty title shows
     * the empty-playlist string and leaves the artist and button as they were. Otherwise the
     * title, the artist (blank when null) and the playing flag are copied in.
     */
    fun onUpdate(){
        audioPlaybackService?.let {audioService ->
            mQueueService?.currentTrackPlayer
            val mediaState = audioService.mediaState
            if(mediaState == null || mediaState.titleName.isEmpty()){
                mTvTrackTitle?.text = resources.getString(R.string.emptyplaylist)
            }else{
                setText(mTvTrackTitle, mediaState.titleName)
                if(mediaState.artistName == null){
                    mTvArtistNm?.setText("")
                }else{
                    setText(mTvArtistNm, mediaState.artistName)
                }
                // isPlaying comes from a fresh read of audioService.mediaState, not from the local
                // mediaState.
                if(audioService.mediaState != null) {
                    mPlayBtn?.isSelected = audioService.mediaState.isPlaying
                }
            }
        }
    }

    private fun setText(tv : TextView?,str : String){
        // Setting text only when it differs skips rewriting an unchanged title on every update.
        if(tv?.text != str) {
            tv?.text = str
        }
    }

    fun onRequestLoading(isStart : Boolean){
        // The change is posted to the current thread's looper instead of being made inline, so it
        // runs after the current broadcast handling finishes. True shows the button's progress
        // indicator and false hides it.
        Handler().post(object : Runnable {
            override fun run() {
                if(isStart){
                    mPlayBtn?.showProgress(true)
                }else{
                    mPlayBtn?.showProgress(false)
                }
            }
        })
    }
}
