/*
 * Shows one notifications list, either received, sent or scheduled, chosen by the type string
 * given to newInstance. The fragment attaches itself to an injected presenter and sets up the
 * views for its type. It then starts the first load and receives pages back through
 * showNotifications, which fills the adapter, the unread header and the empty state. The scroll,
 * pull-to-refresh, mark-as-read and delayed-reload helpers hold this fragment and call
 * presenter.loadNotifications with its viewType. That is why viewType, unreadCount and presenter
 * are readable from outside.
 */
package app.notifications.mvp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.data.model.notifications.NotificationResponseModel
import co.classplus.app.ui.common.notifications.details.NotificationDetailActivity
import co.nedstark.ede.R
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.ViewIds
import app.ui.base.BaseFragment
import app.deeplink.AppConstants
import app.deeplink.DeeplinkRouter
import java.util.Locale
import javax.inject.Inject

class NotificationPanelFragment : BaseFragment(), NotificationMvpView, NotificationListAdapter.NotificationListListener {

    /**
     * The host activity must implement this; onScheduledCountChanged gets the scheduled count from
     * every non-null response.
     */
    interface OnFragmentInteractionListener {
        fun onScheduledCountChanged(scheduledCount : Int?)
    }

    /**
     * Set once in setupViews from the arguments; "RECEIVED", "SENT" and "SCHEDULED" are the values
     * the code branches on.
     */
    var viewType: String? = null
        private set
    private var adapter: NotificationListAdapter? = null
    /**
     * Updated only from responses whose list is non-empty; MarkAsReadClickListener reads it to
     * decide whether to act.
     */
    var unreadCount = 0
        private set
    private var listener: OnFragmentInteractionListener? = null
    /**
     * The first help video whose type matches the notification-center value, or null if none was
     * found.
     */
    private var helpVideo: HelpVideoData? = null
    /**
     * Filled by injectComponent during onCreateView; any use before that throws because the
     * property is lateinit.
     */
    @Inject
    lateinit var presenter: NotificationMvpPresenter<NotificationMvpView>

    /**
     * Looks the layout up again each time and does nothing once the view is gone, so a late
     * presenter callback is harmless.
     */
    override fun hideLoading() {
        if (view?.findViewById<SwipeRefreshLayout>(ViewIds.notification_swipe_refresh_layout) != null) {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.notification_swipe_refresh_layout)?.apply{
                if(this.isRefreshing) this.isRefreshing = false
            }
        }
    }

    override fun showLoading() {
        if (view?.findViewById<SwipeRefreshLayout>(ViewIds.notification_swipe_refresh_layout) != null) {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.notification_swipe_refresh_layout)?.apply{
                if(!this.isRefreshing) this.isRefreshing = true
            }
        }
    }

    /**
     * Request code 101 matches the one used in onNotificationClicked. A successful return from the
     * detail screen reloads the list from the start.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            presenter.loadNotifications(true, viewType)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing here, at attach time, means later calls through listener can assume it is set.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                "$context must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_notification_panel, container, false)
        // From here the presenter is injected and has this fragment attached as its view.
        injectComponent(view)

        return view

    }

    /**
     * If getHelpVideos returns null, the banner is left unchanged and gets no click listener.
     * Otherwise the banner is shown only when a matching video exists and the presenter reports
     * help videos as enabled.
     */
    private fun setupHelpVideoBanner() {
        presenter.getHelpVideos()?.let { helpVideos ->
            for (helpVideoData in helpVideos) {
                if (helpVideoData != null && helpVideoData.type == AppConstants.HELP_VIDEOS.NOTIFICATION_CENTER.value) {
                    helpVideo = helpVideoData
                    break
                }
            }
            if (helpVideo != null) {
                if (presenter.isHelpVideoEnabled()){
                    requireView().findViewById<View>(ViewIds.ll_help_videos_center).visibility = View.VISIBLE
                    requireView().findViewById<View>(ViewIds.ll_help_videos_center)?.apply {
                        this.findViewById<TextView>(R.id.tv_help_text)?.text = helpVideo?.buttonText
                    }
                }
                else requireView().findViewById<View>(ViewIds.ll_help_videos_center).visibility = View.GONE
            }
            else requireView().findViewById<View>(ViewIds.ll_help_videos_center).visibility = View.GONE

            // The click reads helpVideo when the tap happens, and does nothing if it is null or
            // the fragment has no activity.
            requireView().findViewById<View>(ViewIds.ll_help_videos_center).setOnClickListener {
                helpVideo?.let {
                    activity?.let { it1 -> DeeplinkRouter.openHelpVideo(it1, it) }
                }
            }
        }
    }

    /**
     * Does nothing unless both the list and the empty-state layout are present. The !! assumes the
     * list already has an adapter.
     */
    override fun showErrorState() {
        if (view?.findViewById<RecyclerView>(ViewIds.rv_notification) != null && view?.findViewById<LinearLayout>(ViewIds.ll_empty_state) != null) {
            view?.findViewById<RecyclerView>(ViewIds.rv_notification)?.adapter!!.notifyDataSetChanged()
            view?.findViewById<LinearLayout>(ViewIds.ll_empty_state)?.visibility = View.VISIBLE
        }
    }

    /**
     * The order matters. The type is read first, so the empty-state texts, the banner and the
     * first load can use it. The scroll listener is added after the layout manager, because it
     * casts to LinearLayoutManager.
     */
    override fun setupViews(view: View) {
        requireView().findViewById<LinearLayout>(ViewIds.ll_empty_state)?.visibility =
            View.GONE
        // Throws if the fragment was created without arguments; newInstance supplies them.
        viewType = arguments!!.getString("PARAM_TYPE_VIEW")

        // A type outside these three keeps the layout's default empty-state image and texts.
        when (viewType) {
            "RECEIVED" -> {
                view.findViewById<ImageView>(ViewIds.iv_empty)
                    .setImageDrawable(ContextCompat.getDrawable(
                        context!!,
                        R.drawable.ic_alarm))
                view.findViewById<TextView>(ViewIds.tv_empty_title)
                    .setText(context?.getText(R.string.notification_empty_title_RECEIVED))
                view.findViewById<TextView>(ViewIds.tv_empty_description)
                    .setText(context?.getText(R.string.notification_empty_text_RECEIVED))
                view.findViewById<TextView>(ViewIds.text_notification_count)
                    .setText(context?.getText(R.string.no_new_notifications_string))
                // Only the received view wires up mark-all-as-read.
                view.findViewById<TextView>(ViewIds.text_mark_as_read).setOnClickListener(
                    MarkAsReadClickListener(this)
                )
            }
            "SENT" -> {
                view.findViewById<ImageView>(ViewIds.iv_empty)
                    .setImageDrawable(ContextCompat.getDrawable(
                        context!!,
                        R.drawable.ic_paper_plane))
                view.findViewById<TextView>(ViewIds.tv_empty_title)
                    .setText(context?.getText(R.string.notification_empty_title_SENT))
                view.findViewById<TextView>(ViewIds.tv_empty_description)
                    .setText(context?.getText(R.string.notification_empty_text_SENT))
            }
            "SCHEDULED" -> {
                view.findViewById<ImageView>(ViewIds.iv_empty)
                    .setImageDrawable(ContextCompat.getDrawable(
                        context!!,
                        R.drawable.ic_paper_plane))
                view.findViewById<TextView>(ViewIds.tv_empty_title)
                    .setText(context?.getText(R.string.notification_empty_title_SCHEDULED))
                view.findViewById<TextView>(ViewIds.tv_empty_description)
                    .setText(context?.getText(R.string.notification_empty_text_SCHEDULED))
            }
        }
        setupHelpVideoBanner()
        // The first load appends rather than refreshes, and passes the type lowercased with the
        // default locale. The other loadNotifications calls shown pass viewType unchanged.
        presenter.loadNotifications(false, viewType!!.lowercase(Locale.getDefault()))
        // The adapter starts empty. This fragment is its listener, so taps arrive in
        // onNotificationClicked.
        adapter = NotificationListAdapter(
            context!!,
            ArrayList<NotificationResponseModel.NotificationData>(),
            viewType,
            this
        )
        view.findViewById<RecyclerView>(ViewIds.rv_notification)
            .layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(ViewIds.rv_notification)
            .adapter = adapter
        view.findViewById<RecyclerView>(ViewIds.rv_notification)
            .addOnScrollListener(InfiniteScrollListener(this))
        view.findViewById<SwipeRefreshLayout>(ViewIds.notification_swipe_refresh_layout)
            .setOnRefreshListener(PullRefreshListener(this))

    }

    private fun injectComponent(view: View) {
        val component = getActivityComponent()!!
        component.inject(this)
        presenter.attachView(this)
    }

    // Shows the empty state while the list holds fewer items than the given count
    private fun updateEmptyState(minimumItemCount: Int) {

        // Example: in the sent view, showNotifications passes 2, so one sent item still shows the
        // empty state (1 < 2). In the received view it passes 1, so one item hides it.
        if (adapter!!.itemCount < minimumItemCount) {

            view?.findViewById<LinearLayout>(ViewIds.ll_empty_state)?.visibility =
                View.VISIBLE
            // The mark-all-as-read row is toggled together with the empty state, and only in the
            // received view.
            if(viewType == "RECEIVED"){
                view?.findViewById<LinearLayout>(ViewIds.ll_mar)?.visibility =
                    View.GONE
            }
        }
        else {
            view?.findViewById<LinearLayout>(ViewIds.ll_empty_state)?.visibility =
                View.GONE
            if(viewType == "RECEIVED"){
                view?.findViewById<LinearLayout>(ViewIds.ll_mar)?.visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Handles each page the presenter delivers. It first forwards the scheduled count and clears
     * the loading flag. It then replaces or extends the adapter contents and updates the unread
     * header. Last, it picks the empty-state threshold for the view type.
     */
    @SuppressLint("SetTextI18n")
    override fun showNotifications(
        isRefresh: Boolean,
        notificationResponse: NotificationResponseModel.NotificationResponse?
    ) {
        try {
            val notifications = notificationResponse?.notificationResponseList
            notificationResponse?.let {
                // Forwarded for any non-null response, even one whose list is null.
                listener?.onScheduledCountChanged(notificationResponse.scheduledCount)
            }
            // Clearing the flag here lets InfiniteScrollListener request the next page.
            presenter.setLoading(false)
            // A refresh replaces the list; otherwise the page is appended after the earlier ones.
            if (isRefresh) {
                adapter?.clear()
            }
            if ((notifications != null)) {
                adapter?.addNotifications(notifications)
                if (notifications.size > 0) {
                    // An empty page leaves unreadCount at its previous value.
                    unreadCount = notificationResponse!!.unreadCount
                    if(unreadCount > 0){
                        if(viewType == "RECEIVED"){
                            view?.findViewById<TextView>(ViewIds.text_notification_count)
                                ?.setText("${notificationResponse.unreadCount} new notification(s)")
                            view?.findViewById<TextView>(ViewIds.text_mark_as_read)
                                ?.setText(context?.getText(R.string.mark_all_as_read_string))
                        }
                    }
                    else{
                        if(viewType == "RECEIVED"){
                            view?.findViewById<TextView>(ViewIds.text_notification_count)
                                ?.setText(context?.getText(R.string.no_new_notifications_string))
                            view?.findViewById<TextView>(ViewIds.text_mark_as_read)
                                ?.setText(context?.getText(R.string.all_read_string))
                        }
                    }

                }
                // Counts every item in the adapter, including earlier pages, not just this
                // response.
                if (adapter?.itemCount ?: 0 > 0) {
                    if (viewType == "RECEIVED") {
                        view?.findViewById<LinearLayout>(ViewIds.ll_mar)?.visibility =
                            View.VISIBLE
                    }
                }
            }
            // Received lists use a threshold of 1 and all other types use 2; see updateEmptyState.
            when (viewType) {
                "RECEIVED" -> {
                    updateEmptyState(1)
                }
                else -> {
                    updateEmptyState(2)
                }
            }
        } catch (e: Exception) {
            Crashlytics.log(e.toString())
        }
    }

    override fun onNotificationClicked(notification: NotificationResponseModel.NotificationData) {
        // Sent and scheduled items open the detail screen. Received items are marked read if
        // needed, then their deeplink, if any, is followed.
        when (viewType) {
            "SENT" -> {
                val intent = Intent(activity, NotificationDetailActivity::class.java)
                intent.putExtra("PARAM_TYPE", viewType)
                intent.putExtra("PARAM_NOTIFICATION_DATA", notification)
                // Request code 101 ties the result back to onActivityResult, which reloads the
                // list.
                startActivityForResult(intent, 101)
            }
            "SCHEDULED" -> {
                val intent = Intent(activity, NotificationDetailActivity::class.java)
                intent.putExtra("PARAM_TYPE", viewType)
                intent.putExtra("PARAM_NOTIFICATION_DATA", notification)
                startActivityForResult(intent, 101)
            }
            "RECEIVED" -> {
                // Only unread items (isRead == 0) are marked.
                if (notification.isRead == 0) {
                    presenter.markAsRead(notification.id)
                    // After a 1000 ms delay, ReloadRunnable reloads the list with refresh, so the
                    // updated read state replaces the old page.
                    Handler().postDelayed(
                        ReloadRunnable(
                            this
                        ), 1000
                    )
                }
                // The deeplink is stored as JSON and parsed into a DeeplinkModel. A parse or
                // routing failure is logged and the tap does nothing more.
                if(!TextUtils.isEmpty(notification.deeplink)){
                    try {
                        val deeplinkModelType =
                            object : TypeToken<DeeplinkModel>() {}.type
                        val deepLinkModel: DeeplinkModel? =
                            Gson().fromJson<DeeplinkModel>(
                                notification.deeplink,
                                deeplinkModelType
                            )
                        deepLinkModel?.let {
                            DeeplinkRouter.handleDeeplink(
                                requireContext(),
                                deepLinkModel,
                                presenter.getUserType()
                            )
                        }
                    }catch (e: Exception){
                        Crashlytics.log(e.toString())
                    }


                }

            }
        }
    }

    companion object {
        /**
         * Stores the view type under "PARAM_TYPE_VIEW", which setupViews reads back with a !! on
         * the arguments.
         */
        fun newInstance(type: String): NotificationPanelFragment {
            val fragment = NotificationPanelFragment()
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", type)
            fragment.arguments = args
            return fragment
        }
    }
}
