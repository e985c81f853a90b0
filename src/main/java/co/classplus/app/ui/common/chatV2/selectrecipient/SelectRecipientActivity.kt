/*
 * Shows a paged, searchable list of chat users for the purpose named by extra_type.
 * start_a_conversation uses single-tap mode; every other type gets multi-select and a done button.
 * Intent extras and the adapter's selection are exposed through small getters, so the presenter
 * and outside listeners read state from here. Search text goes through searchSubject, is debounced
 * by 500 ms and is delivered on the main thread. Results from later screens either restore a
 * selection or end the picking with RESULT_OK.
 */
package co.classplus.app.ui.common.chatV2.selectrecipient

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.recipient.RecipientAdapter
import app.chat.recipient.RecipientDoneListener
import app.chat.recipient.RecipientInteractionHandler
import app.chat.recipient.RecipientPresenter
import app.chat.recipient.RecipientRefreshListener
import app.chat.recipient.RecipientScrollListener
import app.chat.recipient.RecipientSearchConsumer
import app.chat.recipient.RecipientSearchWatcher
import app.chat.recipient.SelectRecipientView
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.ui.base.BaseActivity
import co.nedstark.ede.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

/**
 * Picks chat users from a paged list searched by name. extra_type tells what for:
 * start_a_conversation (a tap opens the chat with the user), broadcast and start_group_chat (done
 * goes on with the chosen users), update_group_chat (done adds them to group PARAM_CONVERSATION_ID).
 */
class SelectRecipientActivity : BaseActivity(), SelectRecipientView {
    lateinit var presenter: RecipientPresenter<SelectRecipientView>
    private var recipientAdapter: RecipientAdapter? = null
    private lateinit var searchText: EditText
    /**
     * Created with the activity, so it exists before onCreate subscribes to it.
     */
    private val searchSubject: Subject<String> = PublishSubject.create()
    private var searchDisposable: Disposable? = null
    /**
     * Starts from the intent and is replaced by the name the group screen returns.
     */
    private var groupName: String? = null
    /**
     * A single empty map handed out by getExcludedIds and getDisabledIds, and by getSelectedIds
     * before the adapter exists.
     */
    private val noIds = HashMap<Int, ChatUser>()

    fun getRecipientType(): String? = intent.getStringExtra("extra_type")

    /**
     * -1 when no conversation id is given.
     */
    fun getGroupId() = intent.getIntExtra("PARAM_CONVERSATION_ID", -1)

    fun getMessage(): String? = intent.getStringExtra("extra_message")

    /** The local path of a file to broadcast, if one was handed in. */
    fun getAttachment(): String? = intent.getStringExtra("extra_attachment")

    fun getGroupName() = groupName

    fun getAdapter() = recipientAdapter

    /**
     * Returns a lateinit field, so calling it before onCreate throws.
     */
    fun getSearchEditText(): EditText? = searchText

    fun getSearchSubject(): Subject<String>? = searchSubject

    /**
     * The adapter's live selection, keyed by Int.
     */
    fun getSelectedIds(): Map<Int, ChatUser> = recipientAdapter?.getSelectedMap() ?: noIds

    fun getExcludedIds(): Map<Int, ChatUser> = noIds

    fun getDisabledIds(): Map<Int, ChatUser> = noIds

    fun isSearchVisible() = searchText.visibility == View.VISIBLE

    /** Closes the search and shows the whole list again. */
    fun hideSearch() {
        // The text is cleared before the field is hidden, and the list is then refreshed with no
        // query.
        searchText.setText("")
        searchText.visibility = View.GONE
        presenter.refreshList(false, null, null)
    }

    override fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermissions(requestCode: Int, vararg permissions: String) =
        ActivityCompat.requestPermissions(this, permissions, requestCode)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_recipient)
        intent.getStringExtra("extra_title")?.let { title = it }
        groupName = intent.getStringExtra("PARAM_GROUP_NAME")
        // Every type except start_a_conversation enables multi-select, including a missing type.
        val multiSelect = getRecipientType() != "start_a_conversation"
        val interaction = RecipientInteractionHandler(this)
        recipientAdapter = RecipientAdapter(this, multiSelect).apply { setInteraction(interaction) }
        // Reports an empty selection once, before anything loads, so count-dependent views start
        // from zero.
        interaction.onSelectionCountChanged(0)
        val list = findViewById<RecyclerView>(R.id.rv_recipients)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = recipientAdapter
        list.addOnScrollListener(RecipientScrollListener(this))
        searchText = findViewById(R.id.et_search)
        searchText.addTextChangedListener(RecipientSearchWatcher(this))
        // Only reveals the field; queries come from its text watcher.
        findViewById<View>(R.id.btn_search).setOnClickListener { searchText.visibility = View.VISIBLE }
        findViewById<View>(R.id.btn_refresh).setOnClickListener(RecipientRefreshListener(this))
        findViewById<View>(R.id.btn_done).apply {
            // Done is shown only in multi-select.
            visibility = if (multiSelect) View.VISIBLE else View.GONE
            setOnClickListener(RecipientDoneListener(this@SelectRecipientActivity))
        }
        // Injection must precede attachView and the presenter calls below.
        activityComponent.inject(this)
        presenter.attachView(this)
        // Keeps only the last text within each 500 ms pause, then hands it to the consumer on the
        // main thread.
        searchDisposable = searchSubject.debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(RecipientSearchConsumer<String>(this))
        // Loads the first page for the group id (-1 without one) with an empty query and three
        // empty sets.
        presenter.loadPage(getGroupId(), true, "", HashSet(), HashSet(), HashSet())
    }

    override fun showUsers(loadMore: Boolean, users: ArrayList<ChatUser>) {
        recipientAdapter?.updateItems(loadMore, users)
    }

    override fun onRecipientsAdded() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Back from the group screen with its members (extra_selected_items): they are chosen here
     * again, to change them; a group or broadcast that was made ends the picking.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result but RESULT_OK is ignored, so a cancelled screen leaves the picker open.
        if (resultCode != RESULT_OK) return
        @Suppress("UNCHECKED_CAST")
        val chosen = data?.getSerializableExtra("extra_selected_items") as HashMap<Int, ChatUser>?
        if (requestCode == 100 && chosen != null) {
            groupName = data?.getStringExtra("PARAM_GROUP_NAME")
            recipientAdapter?.setSelectedMap(chosen)
            recipientAdapter?.notifyDataSetChanged()
            recipientAdapter?.getInteraction()?.onSelectionCountChanged(chosen.size)
        } else {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        // Stops search delivery before the presenter detaches.
        searchDisposable?.dispose()
        presenter.detachView()
        super.onDestroy()
    }
}
