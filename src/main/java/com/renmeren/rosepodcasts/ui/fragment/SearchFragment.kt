/*
 * Podcast search screen that leaves query entry to an external search activity and lists what the
 * search returns. init sets up a horizontal list, launches that activity with type ROSE_PODCAST
 * and registers a broadcast receiver, which stays registered until onDestroy. A ROSE_SEARCH_RESULT
 * broadcast carrying a query updates the title and calls getPostSearch. Its response fills the
 * adapter, and then getPodChannel posts that same list to a second endpoint. A key-option
 * broadcast opens a subscribe dialog for the focused row, toggles that item in SubScribeDb and
 * posts an update event on the bus.
 */
package com.renmeren.rosepodcasts.ui.fragment

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmeren.rosepodcasts.Event.BusProvider
import com.renmeren.rosepodcasts.Event.UpdateEvent
import com.renmeren.rosepodcasts.R
import com.renmeren.rosepodcasts.common.BaseFragment
import com.renmeren.rosepodcasts.common.CustomSmoothScrollLinearManager
import com.renmeren.rosepodcasts.database.SubScribeDb
import com.renmeren.rosepodcasts.network.API
import com.renmeren.rosepodcasts.network.ServiceGenerator
import com.renmeren.rosepodcasts.network.data.NetworkStats
import com.renmeren.rosepodcasts.network.data.Response
import com.renmeren.rosepodcasts.network.data.Results
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity
import com.renmeren.rosepodcasts.ui.adapter.FeedAdapter
import com.renmeren.rosepodcasts.ui.dialog.SubScribeDialog
import com.renmeren.rosepodcasts.ui.view.TopMenuView
import com.renmeren.rosepodcasts.utils.LogUtil
import retrofit2.Call
import java.net.URLEncoder

class SearchFragment : BaseFragment(), View.OnClickListener {
    private val TAG = SearchFragment::class.java.simpleName
    private var mRv: RecyclerView? = null
    private var mPbLoading: ProgressBar? = null
    private var mTvResponse: TextView? = null
    var mQuery: String? = null
    var mAdapter: FeedAdapter? = null
    override fun getInflateResourceId(): Int {
        return R.layout.fragment_search
    }

    override fun init() {
        LogUtil.logD(TAG, "SearchFragment init")
        // The argument only sets the title; no search starts here, since getPostSearch runs only
        // when the receiver gets a query broadcast.
        mQuery = if(arguments != null) requireArguments().getString("Search_Query_Result") else null
        mTvResponse = mView.findViewById(R.id.tv_empty)
        mPbLoading = mView.findViewById(R.id.pb_loading)
        mAdapter = FeedAdapter(activity)
        mAdapter!!.setListener(listener)
        val tvTitle: TextView = mView.findViewById(R.id.tv_title)
        tvTitle.text = mQuery
        mRv = mView.findViewById(R.id.rv_list)
        // The list scrolls horizontally, so the adapter's focusPosition tracks a left-right focus
        // through the results.
        mRv!!.layoutManager = CustomSmoothScrollLinearManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mRv!!.adapter = mAdapter
        val llBack: LinearLayout = mView.findViewById(R.id.ll_back)
        llBack.setOnClickListener(this)

        val topMenu: TopMenuView = mView.findViewById(R.id.cus_top_menu)
        topMenu.onInVisibleReset()
        topMenu.setListener(topListener)
        // Query entry happens in the launched activity, and results come back through the receiver
        // registered on the next line.
        startRoseSearchActivity()//ROSE_PODCAST
        registerIntent()
    }

    private fun startRoseSearchActivity(){
        val i = Intent(Intent.ACTION_MAIN)
        // With CLEAR_TOP and SINGLE_TOP, a running instance of the search activity already in the
        // task is brought forward and given this intent, instead of a second copy being stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The receiver acts on ROSE_SEARCH_RESULT broadcasts only when their type extra equals
        // this same value.
        i.putExtra("type", "ROSE_PODCAST")
        i.component = ComponentName("com.renmeren.multiscreen.mybox",
                "com.renmeren.view.RoseSearchActivity")
        mContext?.startActivity(i)
    }

    /**
     * The receiver stays registered for the fragment's life and is removed in onDestroy, so each
     * init must be matched by one onDestroy.
     */
    private fun registerIntent(){
        LogUtil.logD(TAG, "registerIntent")
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.renmeren.common.ROSE_SEARCH_RESULT")
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION")
        mContext!!.registerReceiver(mIntentReceiver, intentFilter)
    }
    override fun onResume() {
        super.onResume()
        // Every bound row is redrawn on return, so item state changed while another screen was
        // open, such as subscription, shows again.
        if(mRv != null && mAdapter != null)
            mAdapter!!.notifyDataSetChanged()
    }
    private fun setAdapterData(arr: ArrayList<Results?>?) {
        // In the non-empty branch the empty-message view is not hidden here; getPostSearch hides
        // it before every request.
        if(arr != null && arr.size > 0) {
            mAdapter!!.setData(arr)
            mRv!!.visibility = View.VISIBLE
        } else {
            // An empty or null result empties the adapter, shows the empty-search message and
            // hides the list.
            mAdapter!!.setData(ArrayList())
            mTvResponse!!.visibility = View.VISIBLE
            mTvResponse!!.text = getString(R.string.search_empty)
            if(mRv != null) mRv!!.visibility = View.GONE
        }
    }
    override fun onChangeFragment() {

    }

    /**
     * Only ll_back gets this listener in init. An iv_home click would broadcast the service
     * action, with BR_KEY naming the home command it should run.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_home -> {
                val i = Intent("com.renmeren.common.ACTION_ROSE_SERVICE")
                i.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT")
                context?.sendBroadcast(i)
            }
            R.id.ll_back -> {
                activity?.let { activity!!.finish() }
            }
        }
    }
    /**
     * A row opens ChannelActivity only when its collectionViewUrl is non-empty; other rows ignore
     * the click. The whole Results object is passed as the extra.
     */
    var listener: FeedAdapter.onItemClickListener = object : FeedAdapter.onItemClickListener {
        override fun onItemClick(view: View, results: Results?) {
            if(results!!.collectionViewUrl != null && results.collectionViewUrl.isNotEmpty()) {
                val intent = Intent(activity, ChannelActivity::class.java)
                intent.putExtra("Channel_Query_Result", results)
                startActivity(intent)
            }
        }
    }
    /**
     * Starts a podcast search; the spinner stays visible until one of the callbacks below handles
     * the result.
     */
    fun getPostSearch(searchKey: String) {
        val client = ServiceGenerator.createService(API.Client::class.java, ServiceGenerator.BUILD_TYPE.JSON)
        // The key is form-encoded as UTF-8, so "rose podcast" becomes "rose+podcast" between
        // PARM_BASE and PODCAST_SEARCH.
        val  url = API.APPLE_API_REST_URL + API.PARM_BASE + URLEncoder.encode(searchKey, "UTF-8") + API.PODCAST_SEARCH
        val call = client.requestPodcast(url)
        mPbLoading!!.visibility = View.VISIBLE
        // The empty message is hidden up front, so a leftover from a previous empty or failed
        // search doesn't show beside new results.
        mTvResponse!!.visibility = View.GONE
        try {
            ServiceGenerator.request(call, activity, ServiceGenerator.RequestEvent(
                    object : ServiceGenerator.RequestEvent.onListener {
                        // On error, the message text replaces the list, and it is also written
                        // into the empty-message view.
                        override fun onTotalError(code: Int, message: String) {
                            mPbLoading!!.visibility = View.GONE
                            mTvResponse!!.text = message
                            mTvResponse!!.visibility = View.VISIBLE
                            mRv!!.visibility = View.GONE
                        }

                        override fun onFailure(call: Call<*>?, t: Throwable) { }

                        override fun onResponse(networkResponse: retrofit2.Response<*>) {
                            // The body is cast to the search Response type; its results list
                            // decides between the list and the empty message.
                            val response  = networkResponse.body() as Response
                            setAdapterData(response.results)
                            LogUtil.logD(TAG, "getPostSearch end size : "+response.results.size)
                            mPbLoading!!.visibility = View.GONE
                            // The channel request posts the adapter's current list, so it must run
                            // after setAdapterData has filled it; on an empty result it is empty.
                            getPodChannel()
                        }
                    }
            ))
        } catch (e: NullPointerException) { }
    }
    /**
     * Sends the adapter's current results, wrapped in a map under the key "data", to the
     * pod-search endpoint; the reply is only logged and changes nothing on screen.
     */
    private fun getPodChannel() {
        val client = ServiceGenerator.createService(API.Client::class.java, ServiceGenerator.BUILD_TYPE.JSON)
        val map: HashMap<String, ArrayList<Results>> = HashMap()
        map["data"] = mAdapter!!.arr
        val call = client.requestPodSearch(map)
        try {
            ServiceGenerator.request(call, activity, ServiceGenerator.RequestEvent(
                    object : ServiceGenerator.RequestEvent.onListener {
                        override fun onTotalError(code: Int, message: String) {
                        }

                        override fun onFailure(call: Call<*>?, t: Throwable) { }

                        override fun onResponse(networkResponse: retrofit2.Response<*>) {
                            LogUtil.logD(TAG, "getPostSearch end final : ")
                        }
                    }
            ))
        } catch (e: NullPointerException) { }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in registerIntent during init.
        mContext!!.unregisterReceiver(mIntentReceiver)
    }

    var topListener: TopMenuView.onTopMenuListener = object : TopMenuView.onTopMenuListener {
        override fun onShow(isShow: Boolean, total: Int) { }
        override fun onReset() { }
    }

    private val mIntentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.renmeren.common.ROSE_SEARCH_RESULT" -> {
                    // Broadcasts of other types are ignored, so results meant for other clients of
                    // the search activity don't reach this screen.
                    if(intent.getStringExtra("type") == "ROSE_PODCAST") {
                        // An isBack result closes the hosting activity instead of searching,
                        // leaving the search screen the same way the back button does.
                        if(intent.getBooleanExtra("isBack", false)){
                            activity?.let { activity!!.finish() }
                        } else {
                            val query = intent.getStringExtra("query")
                            if(query != null) {
                                // A new query replaces the one from the arguments, and the title
                                // and list then follow the latest search.
                                mQuery = query
                                if(mQuery != null) {
                                    val tvTitle: TextView = mView.findViewById(R.id.tv_title)
                                    tvTitle.setText(mQuery)
                                    getPostSearch(mQuery!!)
                                }
                            }
                        }
                    }
                }
                "com.renmeren.common.ACTION_ROSE_KEY_OPTION" -> {
                    // Acts only when the list has items and a row has focus; -1 means no row is
                    // focused, so the key press is dropped.
                    if(mAdapter != null && mAdapter!!.arr.size != 0 && mAdapter!!.focusPosition != -1) {
                        val results = mAdapter!!.arr[mAdapter!!.focusPosition]
                        if(results != null) {
                            // The dialog gets the item's current state, so it can offer to
                            // subscribe or to unsubscribe.
                            val dialog = SubScribeDialog(mContext, results.isSubScribe)
                            dialog.setListener(object : SubScribeDialog.onConfirmListener {
                                override fun onSubScribe() {
                                    // Toggles the subscription: an unsubscribed item is added
                                    // whole, and a subscribed one is removed by its collectionId.
                                    if(!results.isSubScribe) {
                                        SubScribeDb.getInstance().addItem(results)
                                    } else {
                                        SubScribeDb.getInstance().remove(results.collectionId)
                                    }
                                    // The bus event lets other screens reload subscriptions, and
                                    // the refresh below redraws this list's rows.
                                    BusProvider.getInstance().post(UpdateEvent(UpdateEvent.STATE.SUBSCRIBE))
                                    mAdapter!!.notifyDataSetChanged()
                                }
                            })
                            dialog.show()
                        }
                    }
                }
            }
        }
    }
}
