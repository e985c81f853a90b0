/*
 * Shows the user-type filters in a paged, searchable list. It reads the pre-ticked types from the
 * intent into userTypes and hands that list to FiltersAdapter. It then asks the presenter for the
 * first page, sending those types as a JSON string. Scrolling, search and submit are handled by
 * separate listener classes built on this activity, which reach its state through the public
 * getters. The presenter answers through showFilters.
 */
package co.classplus.app.ui.common.chat.chatwindow

import android.os.Bundle
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.chat.conversation.FilterExtras
import app.chat.conversation.FiltersAdapter
import app.chat.conversation.FiltersPresenter
import app.chat.conversation.FiltersView
import app.chat.conversation.HideSearchLabelListener
import app.chat.conversation.LoadMoreScrollListener
import app.chat.conversation.SearchQueryListener
import app.chat.conversation.ShowSearchLabelOnCloseListener
import app.chat.conversation.SubmitResultClickListener
import co.classplus.app.data.model.base.NameId
import co.classplus.app.ui.base.BaseActivity
import co.nedstark.ede.R
import com.google.gson.JsonArray

/**
 * All the chat's user-type filters, paged and searchable; those of EXTRA_USER_TYPES start ticked.
 * Submit returns the ticked types under the same extra.
 */
class ShowAllFiltersActivity : BaseActivity(), FiltersView {
    @JvmField
    var presenter: FiltersPresenter<FiltersView>? = null
    private var filtersAdapter: FiltersAdapter? = null
    private lateinit var userTypes: ArrayList<Int>

    /**
     * The !! throws if this is called before activityComponent.inject has run in onCreate.
     */
    fun getPresenter() = presenter!!

    fun getFiltersAdapter() = filtersAdapter

    fun getUserTypes() = userTypes

    /** The ticked types as a JSON array, e.g. [1,2]. */
    fun getFiltersArray() = JsonArray().apply { userTypes.forEach { add(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_all_filters)
        @Suppress("UNCHECKED_CAST")
        userTypes = intent.getSerializableExtra(FilterExtras.EXTRA_USER_TYPES) as ArrayList<Int>? ?: ArrayList()
        // The adapter receives the same list object that getUserTypes returns and that
        // getFiltersArray reads.
        filtersAdapter = FiltersAdapter(userTypes)
        val list = findViewById<RecyclerView>(R.id.rv_filters)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = filtersAdapter
        list.addOnScrollListener(LoadMoreScrollListener(this))
        val search = findViewById<SearchView>(ViewIds.search_view)
        search.setOnSearchClickListener(HideSearchLabelListener(this))
        search.setOnCloseListener(ShowSearchLabelOnCloseListener(this))
        search.setOnQueryTextListener(SearchQueryListener(this))
        findViewById<android.view.View>(R.id.btn_submit).setOnClickListener(SubmitResultClickListener(this))
        // Injection has to come before attachView and refreshList. The listeners registered above
        // reach the presenter only on later user events.
        activityComponent.inject(this)
        getPresenter().attachView(this)
        // For example, pre-ticked types 1 and 2 go out as the string "[1,2]". The reply arrives
        // through showFilters.
        getPresenter().refreshList(true, getFiltersArray().toString(), null)
    }

    override fun showFilters(loadMore: Boolean, filters: ArrayList<NameId>) {
        filtersAdapter?.updateItems(loadMore, filters)
    }

    override fun onDestroy() {
        // The safe call covers a presenter that was never injected because onCreate stopped early;
        // the view is detached before the base teardown.
        presenter?.detachView()
        super.onDestroy()
    }
}
