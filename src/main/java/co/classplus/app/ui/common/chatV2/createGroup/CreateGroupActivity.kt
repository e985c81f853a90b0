/*
 * Runs one screen in two modes read from the intent. Mode 1 lists the users handed in and wires
 * the create button. Any other mode loads a conversation's participants through the presenter and
 * wires name editing, search, paging and a dialog per participant. The presenter answers through
 * the CreateGroupView callbacks below, which fill the shared adapter and keep conversation and
 * groupTitle current. Search text passes through searchSubject, is debounced by 500 ms and is
 * delivered on the main thread to a consumer. Views are cached on first lookup, so the layout must
 * be set before the first lookup.
 */
package co.classplus.app.ui.common.chatV2.createGroup

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.chat.group.CreateGroupSubmitClickListener
import app.chat.group.CreateGroupView
import app.chat.group.DoneOrAddMembersClickListener
import app.chat.group.GroupPresenter
import app.chat.group.GroupSearchWatcher
import app.chat.group.ParticipantsScrollListener
import app.chat.group.RemoveParticipantClickListener
import app.chat.group.ReplyToggleShowListener
import app.chat.group.SearchQueryConsumer
import app.chat.group.ToggleEditClickListener
import app.chat.recipient.RecipientAdapter
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.data.model.chatV2.Conversation
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.nedstark.ede.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

/**
 * A group chat. PARAM_UI_TYPE 1: a new group of the chosen users (PARAM_PARTICIPANT_LIST), named
 * here (PARAM_GROUP_NAME to start with); create makes it and opens its chat, add members goes back
 * to the picker. PARAM_UI_TYPE 2: group PARAM_CONVERSATION_ID, its participants paged and searched,
 * its name edited; a tap on a participant offers to turn replies off or on and to remove them.
 */
class CreateGroupActivity : BaseActivity(), CreateGroupView {
    /**
     * Injected in onCreate by activityComponent; touching it before that call makes lateinit
     * throw.
     */
    lateinit var presenter: GroupPresenter<CreateGroupView>
    /**
     * Defaults to 1; any other value from the intent takes the existing-group path in onCreate.
     */
    var mode = 1
    /**
     * -1 when the intent carries no id; it is passed as is to every participants load.
     */
    var conversationId = -1
    /**
     * Kept from the last response that had one, so a page whose conversation is null leaves the
     * previous one in place.
     */
    var conversation: Conversation? = null
    var groupTitle: String? = null
    /**
     * While it is 0, every participants response overwrites the name field with groupTitle; any
     * other value leaves the typed text alone.
     */
    var editState = 0
    /** The participant whose dialog is open, and that dialog. */
    var currentUser: ChatUser? = null
    var participantDialog: Dialog? = null
    /**
     * Set only in the existing-group mode, so it stays null in mode 1.
     */
    var searchSubject: Subject<String>? = null
    /**
     * Empty when the intent carries no list, so mode 1 then shows an empty list.
     */
    lateinit var selectedParticipants: HashMap<Int, ChatUser>
    /**
     * getOrPut treats a stored null as absent, so an id that is not found is looked up again on
     * every call.
     */
    private val viewCache = HashMap<Int, View?>()
    /**
     * Built on first access, which is the adapter assignment in onCreate, and shared by both
     * modes.
     */
    private val participantsAdapter by lazy { RecipientAdapter(this, false) }
    /**
     * Held so onDestroy can end the debounced search subscription.
     */
    private var searchDisposable: Disposable? = null

    /** The participants' search field, whose text the next page is searched with. */
    val searchEditText: EditText?
        get() = findCachedViewById(R.id.et_search) as EditText?

    fun findCachedViewById(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group)
        mode = intent.getIntExtra("PARAM_UI_TYPE", 1)
        conversationId = intent.getIntExtra("PARAM_CONVERSATION_ID", -1)
        @Suppress("UNCHECKED_CAST")
        selectedParticipants = intent.getSerializableExtra("PARAM_PARTICIPANT_LIST") as HashMap<Int, ChatUser>? ?: HashMap()
        val name = findCachedViewById(ViewIds.et_grp_name) as EditText
        name.setText(intent.getStringExtra("PARAM_GROUP_NAME"))
        val list = findCachedViewById(R.id.rv_participants) as RecyclerView
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = participantsAdapter
        // The add-members button is wired in both modes.
        findCachedViewById(R.id.btn_add_members)!!.setOnClickListener(DoneOrAddMembersClickListener(this))
        // Injection follows view setup but must precede attachView, which reads the presenter.
        activityComponent.inject(this)
        presenter.attachView(this)
        if (mode == 1) {
            // Mode 1 shows only the handed-in users and returns early, so no search, paging or
            // participant dialog is set up.
            participantsAdapter.updateItems(false, ArrayList(selectedParticipants.values))
            findCachedViewById(R.id.btn_create)!!.setOnClickListener(CreateGroupSubmitClickListener(this))
            return
        }
        // For an existing group the name field starts disabled, and the edit label replaces the
        // create button.
        name.isEnabled = false
        findCachedViewById(R.id.btn_create)!!.visibility = View.GONE
        findCachedViewById(ViewIds.tv_edit)!!.apply {
            visibility = View.VISIBLE
            setOnClickListener(ToggleEditClickListener(this@CreateGroupActivity))
        }
        // Forced non-null, so the layout must contain et_search.
        searchEditText!!.visibility = View.VISIBLE
        searchEditText!!.addTextChangedListener(GroupSearchWatcher(this))
        val subject = PublishSubject.create<String>()
        searchSubject = subject
        // Text arriving within 500 ms collapses into the latest value. For example, "ab" followed
        // 300 ms later by "abc" delivers only "abc", 500 ms after the last change.
        searchDisposable = subject.debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchQueryConsumer<String>(this))
        list.addOnScrollListener(ParticipantsScrollListener(this))
        participantsAdapter.setInteraction(object : RecipientAdapter.Interaction {
            override fun onUserClicked(user: ChatUser) = showParticipantDialog(user)
            override fun onSelectionCountChanged(count: Int) {}
        })
        // Loads the first page with an empty query.
        presenter.loadParticipants(true, conversationId, "")
    }

    /**
     * Each tap inflates a fresh dialog and overwrites currentUser and participantDialog, so
     * onDestroy dismisses only the latest dialog.
     */
    private fun showParticipantDialog(user: ChatUser) {
        currentUser = user
        val root = layoutInflater.inflate(R.layout.dialog_group_participant, null)
        val title = root.findViewById<TextView>(R.id.tv_participant_name)
        val toggle = root.findViewById<TextView>(R.id.tv_toggle_reply)
        title.text = user.name
        // The remove listener gets the title, the toggle and the root view, as does the show
        // listener below.
        root.findViewById<View>(R.id.tv_remove_participant).setOnClickListener(RemoveParticipantClickListener(this, title, toggle, root))
        participantDialog = Dialog(this).apply {
            setContentView(root)
            setOnShowListener(ReplyToggleShowListener(this@CreateGroupActivity, title, toggle, root))
            show()
        }
    }

    /**
     * Hides the empty label, then appends or replaces rows according to isLoadMore, passing an
     * empty list when the response or its list is null.
     */
    override fun showParticipants(resp: ParticipantsResponseModel?, isLoadMore: Boolean) {
        findCachedViewById(R.id.tv_no_participants)!!.visibility = View.GONE
        conversation = resp?.conversation ?: conversation
        groupTitle = conversation?.conversationName
        // Runs only while editState is 0, so a reload during editing keeps the typed name.
        if (editState == 0) (findCachedViewById(ViewIds.et_grp_name) as EditText).setText(groupTitle)
        participantsAdapter.updateItems(isLoadMore, resp?.list ?: ArrayList())
    }

    override fun showEmptyState() {
        findCachedViewById(R.id.tv_no_participants)!!.visibility = View.VISIBLE
        participantsAdapter.updateItems(false, ArrayList())
    }

    override fun showParticipantsLoading() = showLoading()

    override fun showMessage(message: String?) = showToast(message)

    override fun onGroupCreated(conversationId: Int) {
        // Opens the new conversation's chat, reports RESULT_OK to the caller and closes this
        // screen.
        startActivity(Intent(this, ChatWindowActivity::class.java).putExtra(ChatWindowActivity.PARAM_CONVERSATION_ID, conversationId))
        setResult(RESULT_OK)
        finish()
    }

    /** Members were added from the picker (102): the participants load again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads from the first page, keeping the current search text.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            presenter.loadParticipants(true, conversationId, searchEditText?.text.toString())
        }
    }

    override fun onDestroy() {
        // The search subscription is disposed first, so no debounced query is delivered once the
        // screen is going away.
        searchDisposable?.dispose()
        participantDialog?.dismiss()
        presenter.detachView()
        super.onDestroy()
    }
}
