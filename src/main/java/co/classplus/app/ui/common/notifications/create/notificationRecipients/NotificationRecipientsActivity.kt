/*
 * Lets the user pick notification recipients from three lists the presenter fetches: batches,
 * courses and app downloads. Batch and course choices live in selected and unselected maps keyed
 * by each recipient's value, which outside click listeners read and change through the getters.
 * The single app-download choice is one field. The incoming choice is applied when the lists
 * arrive, a full-list screen can replace one kind's choice through onActivityResult, and every
 * change refreshes the count through onRecipientsChanged.
 */
package co.classplus.app.ui.common.notifications.create.notificationRecipients

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ApiStatus
import app.notifications.recipients.*
import co.classplus.app.data.model.notifications.NotificationRecipientsModel
import co.classplus.app.data.model.notifications.RecipientModel
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity
import co.nedstark.ede.R

/**
 * Picks a notification's recipients: batches and courses (check boxes, the first six shown, the
 * chosen ones first; "view all" opens the full list) and one group of app downloads. Done returns
 * the choice under [PARAM_SELECTED_RECIPIENTS]; the same extra brings the current choice in.
 */
class NotificationRecipientsActivity : BaseActivity(), RecipientsView {

    lateinit var presenter: RecipientsPresenterImpl<RecipientsView>
    /**
     * Insertion-ordered and keyed by getValue(), so a value appears at most once and done returns
     * items in the order they were chosen.
     */
    private val selectedBatches = linkedMapOf<String, RecipientModel>()
    private val unselectedBatches = linkedMapOf<String, RecipientModel>()
    private val selectedCourses = linkedMapOf<String, RecipientModel>()
    private val unselectedCourses = linkedMapOf<String, RecipientModel>()
    /**
     * At most one app-download group; null when none is chosen.
     */
    private var selectedAppDownload: RecipientModel? = null
    private var batchAdapter: RecipientsAdapter? = null
    private var courseAdapter: RecipientsAdapter? = null
    /**
     * The choice handed in, set in onCreate; empty when the extra is missing.
     */
    private lateinit var preselected: ArrayList<RecipientModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_recipients)
        activityComponent.inject(this)
        presenter.attachView(this)
        preselected = intent.getParcelableArrayListExtra(PARAM_SELECTED_RECIPIENTS) ?: arrayListOf()
        findViewById<TextView>(R.id.btn_all_batches).setOnClickListener(BatchButtonClickListener(this))
        findViewById<TextView>(R.id.btn_all_courses).setOnClickListener(CourseButtonClickListener(this))
        findViewById<TextView>(R.id.btn_recipients_done).setOnClickListener {
            // The result lists batches first, then courses, then the app download if there is one.
            val chosen = ArrayList(selectedBatches.values + selectedCourses.values + listOfNotNull(selectedAppDownload))
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PARAM_SELECTED_RECIPIENTS, chosen))
            finish()
        }
        // Fetched after the buttons are wired; the lists arrive in showRecipients.
        presenter.fetchRecipients()
    }

    fun getSelectedBatches() = selectedBatches

    fun getUnselectedBatches() = unselectedBatches

    fun getSelectedCourses() = selectedCourses

    fun getUnselectedCourses() = unselectedCourses

    fun logEvent(event: String) = ApiStatus.logEvent(event)

    fun onAppRecipientClicked(recipient: RecipientModel) {
        // A click that leaves the item unselected clears the choice, so the last item selected
        // wins.
        selectedAppDownload = if (recipient.isSelected) recipient else null
        onRecipientsChanged(this)
    }

    override fun showRecipients(notificationRecipients: NotificationRecipientsModel?) {
        batchAdapter = showList(R.id.rv_recipient_batches, notificationRecipients?.batches, BatchRecipientClickListener(this), selectedBatches)
        courseAdapter = showList(R.id.rv_recipient_courses, notificationRecipients?.courses, CourseRecipientClickListener(this), selectedCourses)
        // The app list gets a throwaway map; only its first item selected after preselection is
        // kept.
        selectedAppDownload = showList(R.id.rv_app_downloads, notificationRecipients?.appDownloads, AppRecipientClickListener(this),
                linkedMapOf()).getRecipients().firstOrNull { it.isSelected }
        // Shows the count once all three lists are drawn.
        onRecipientsChanged(this)
    }

    /**
     * Shows one kind, the preselected ones of it chosen and put in selected.
     */
    private fun showList(id: Int, recipients: ArrayList<RecipientModel>?, listener: RecipientsAdapter.RecipentClickedListnar,
                         selected: MutableMap<String, RecipientModel>): RecipientsAdapter {
        val list = recipients ?: arrayListOf()
        // Matches by getValue(). For example, a preselected item with value "a" puts the fetched
        // item with value "a" into selected, replacing any earlier entry.
        list.filter { item -> preselected.any { it.getValue() == item.getValue() } }.forEach { selected[it.getValue()] = it }
        val adapter = RecipientsAdapter(this, list, listener)
        // The adapter is told the same preselection so its rows show as checked.
        adapter.preselectRecipients(preselected)
        val view = findViewById<RecyclerView>(id)
        view.layoutManager = LinearLayoutManager(this)
        view.adapter = adapter
        return adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK replies from the full list that carry data are taken.
        if (requestCode != REQUEST_DETAILS || resultCode != Activity.RESULT_OK || data == null) return
        // Any type but "course", including a missing one, counts as batches.
        val course = data.getStringExtra(RecipientDetailsActivity.PARAM_TYPE) == "course"
        val selected = if (course) selectedCourses else selectedBatches
        val unselected = if (course) unselectedCourses else unselectedBatches
        val chosen = data.getParcelableArrayListExtra<RecipientModel>(PARAM_SELECTED_RECIPIENTS) ?: arrayListOf()
        // Moves every selected item to unselected, then moves each returned one back. For example,
        // with selected {1,2} and returned {2,3}, unselected gains 1 and selected becomes {2,3}.
        unselected.putAll(selected)
        selected.clear()
        chosen.forEach {
            unselected.remove(it.getValue())
            selected[it.getValue()] = it
        }
        (if (course) courseAdapter else batchAdapter)?.preselectRecipients(chosen)
        onRecipientsChanged(this)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    companion object {
        const val PARAM_SELECTED_RECIPIENTS = "PARAM_SELECTED_RECIPIENTS"
        const val REQUEST_DETAILS = 104

        /**
         * Opens the full list of one type ("batch" or "course") with its current choice.
         */
        @JvmStatic
        fun openRecipientSelection(activity: NotificationRecipientsActivity, type: String) {
            // Any type but "course" opens with the batch choice.
            val selected = if (type == "course") activity.selectedCourses else activity.selectedBatches
            activity.startActivityForResult(Intent(activity, RecipientDetailsActivity::class.java)
                    .putExtra(RecipientDetailsActivity.PARAM_TYPE, type)
                    .putParcelableArrayListExtra(PARAM_SELECTED_RECIPIENTS, ArrayList(selected.values)), REQUEST_DETAILS)
        }

        @JvmStatic
        fun onRecipientsChanged(activity: NotificationRecipientsActivity) {
            // Two batches, one course and an app download, for example, give 4.
            val count = activity.selectedBatches.size + activity.selectedCourses.size + (if (activity.selectedAppDownload != null) 1 else 0)
            activity.findViewById<TextView>(R.id.tv_selected_count).text = activity.getString(R.string.recipients_selected, count)
        }
    }
}
