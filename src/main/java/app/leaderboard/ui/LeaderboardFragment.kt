/*
 * Shows a paginated leaderboard for a test and, for the INSTITUTE view type, a bottom-sheet batch
 * filter. setupViews reads the factory arguments, wires the list, scroll and swipe listeners, and
 * starts the first load through fetchLeaderboard, which maps the view type to a presenter call.
 * The presenter answers through showLeaderboard, which appends or replaces rows, and through
 * showNameIds, which builds the filter dialog once and then shows it. Applied batch ids live in
 * selectedBatchIds and go with every later load, while the presenter owns the offset and loading
 * state that the scroll listener checks.
 */
package app.leaderboard.ui

import android.os.Bundle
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
import app.ui.base.BaseFragment
import app.ui.widgets.decoration.ListDividerDecoration
import co.classplus.app.data.model.base.NameId
import co.classplus.app.data.model.leaderboard.Leaderboard
import co.nedstark.ede.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject

class LeaderboardFragment : BaseFragment(), LeaderboardView {


    private var leaderboardAdapter: LeaderboardAdapter? = null
    private var filterDialog: BottomSheetDialog? = null
    private var filterAdapter: LeaderBoardFilterAdapter? = null
    /**
     * Mirrors whether the filter adapter has every batch selected; the on-show listener and the
     * select-all button read it to pick the button label.
     */
    var selectAll = false
    var selectedIndex = 0
    /**
     * Batch ids from the last Apply, sent with every load; the dialog re-checks its rows from this
     * set each time it opens, so changes made without Apply are dropped.
     */
    var selectedBatchIds: HashSet<Int> = HashSet()
    /**
     * Filled once from the first non-empty batch list; while it is empty, showNameIds sets the
     * adapter items and builds the dialog.
     */
    private var filters: ArrayList<NameId> = ArrayList()
    /**
     * Accumulates every row shown since the last clearing load, so the empty state reflects all
     * pages and not just the latest one.
     */
    private var leaderboardItems: ArrayList<Leaderboard> = ArrayList()
    private var viewType: String? = null
    private var testId: Int = -1
    private var batchId: Int = -1
    /**
     * -1 keeps the presenter's page size of 20; any other value replaces it on the next load.
     */
    var limit: Int = -1
    /**
     * Sent only by BATCH loads; -1 makes the presenter send no batch test parameter.
     */
    private var batchTestId: Int = -1


    @Inject
    lateinit var presenter: LeaderboardMvpPresenter<LeaderboardView>

    /**
     * Does nothing once the view is gone, and only clears the indicator when it is showing;
     * showSwipeRefresh below mirrors this for turning it on.
     */
    override fun hideSwipeRefresh() {
        val refreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.leader_swipe_refresh_layout)
        if (refreshLayout?.isRefreshing == true) refreshLayout.isRefreshing = false
    }

    override fun showSwipeRefresh() {
        val refreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.leader_swipe_refresh_layout)
        if (refreshLayout?.isRefreshing == false) refreshLayout.isRefreshing = true
    }

    companion object {
        /**
         * Leaves out the limit, so setupViews reads -1 and the presenter keeps its current page
         * size.
         */
        fun newInstance(viewType: String, testId: Int, batchTestId: Int): LeaderboardFragment {
            val fragment = LeaderboardFragment()
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", viewType)
            args.putInt("PARAM_TEST_ID", testId)
            args.putInt("PARAM_BATCH_TEST_ID", batchTestId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Leaves out both the batch test id and the limit, which setupViews then reads as -1.
         */
        fun newInstance(viewType: String, testId: Int): LeaderboardFragment {
            val fragment = LeaderboardFragment()
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", viewType)
            args.putInt("PARAM_TEST_ID", testId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores every argument; a limit other than -1 becomes the presenter's page size on each
         * load.
         */
        fun newInstance(limit: Int, viewType: String, testId: Int, batchTestId: Int): LeaderboardFragment {
            val fragment = LeaderboardFragment()
            val args = Bundle()
            args.putString("PARAM_TYPE_VIEW", viewType)
            args.putInt("PARAM_TEST_ID", testId)
            args.putInt("PARAM_LIMIT", limit)
            args.putInt("PARAM_BATCH_TEST_ID", batchTestId)
            fragment.arguments = args
            return fragment
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_leader_board, container, false)
        // Injects presenter and attaches the view; presenter is lateinit, so this must run before
        // any load, and setupViews, which needs requireView, can only run after this method has
        // returned the view.
        attachPresenter(rootView)

        return rootView
    }


    /**
     * Builds the filter bottom sheet around filterAdapter, which setupViews must already have
     * created; the adapter's callbacks keep the heading count and the select-all label in step
     * with the checked rows.
     */
    fun buildFilterDialog() {

        filterDialog = BottomSheetDialog(context!!)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_payment_filters, null)
        val tvHeading = view.findViewById<TextView>(R.id.tv_heading).apply {
            text = "Filters"
        }
        val tvLabel = view.findViewById<TextView>(R.id.tv_batches_count).apply { text = "Batches" }

        val tvApply = view.findViewById<TextView>(R.id.btn_apply_payment_filter)
        val tvSelectAll = view.findViewById<TextView>(R.id.tv_select_all)
        val tvClearAll = view.findViewById<TextView>(R.id.tv_clear_all)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        view.findViewById<LinearLayout>(R.id.ll_date).apply { visibility = View.GONE }
        val rvBatches = view.findViewById<RecyclerView>(R.id.rv_batches)
        // Example: checking three batches makes the heading read Filters (3); unchecking them all
        // restores plain Filters.
        filterAdapter?.setInteraction(object: LeaderBoardFilterAdapter.Interaction{
            override fun onSelectedCountChanged(selectedCount:Int) {
                if(selectedCount > 0){
                    tvHeading.text = "Filters ($selectedCount)"
                } else {
                    tvHeading.text =  "Filters"
                }
            }

            override fun onSelectAllChanged(isAllSelected: Boolean) {
                if(isAllSelected) {
                    selectAll = true
                    tvSelectAll.text = "DESELECT ALL"
                } else {
                    selectAll = false
                    tvSelectAll.text = "SELECT ALL"
                }

            }

        })
        // Each opening first clears the adapter and then re-checks selectedBatchIds, so the sheet
        // shows the last applied filter rather than edits left from a sheet closed without Apply.
        filterDialog?.setOnShowListener {
            if(selectAll){
                tvSelectAll.text = "DESELECT ALL"
            } else{
                tvSelectAll.text = "SELECT ALL"
            }
            filterAdapter?.deselectAll()
            filterAdapter?.applySelection(selectedBatchIds)

        }

        // Toggles between checking and clearing every batch; only the adapter changes until Apply
        // copies the selection.
        tvSelectAll.setOnClickListener {
            if(selectAll){
                tvSelectAll.text = "SELECT ALL"
                selectAll = false
                filterAdapter?.clearSelection()
            } else{
                tvSelectAll.text = "DESELECT ALL"
                selectAll = true

                filterAdapter?.selectAll()

            }
        }

        // Copies the adapter's selection into selectedBatchIds and marks the filter label as
        // active when at least one batch is chosen, then reloads from the first page with the new
        // ids. A null adapter leaves the set empty.
        tvApply.setOnClickListener {

            val list = filterAdapter?.getSelectedBatchIds()
            selectedBatchIds.clear()
            if(list != null)  selectedBatchIds.addAll(list)
            if(selectedBatchIds.size > 0){
                requireView().findViewById<TextView>(R.id.tv_filters).setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.royalblue))
                requireView().findViewById<TextView>(R.id.tv_filters).setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_filter_green_dot_color_blue, 0)
            } else {
                requireView().findViewById<TextView>(R.id.tv_filters).setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.colorSecondaryText))
                requireView().findViewById<TextView>(R.id.tv_filters).setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_filter_outline, 0)

            }

            // Passing true makes the presenter reset its offset and has-more flag and makes
            // showLeaderboard replace the rows.
            fetchLeaderboard(true,limit)
            filterDialog?.cancel()

        }

        // Clears only the sheet; selectedBatchIds keeps the applied ids until Apply is pressed.
        tvClearAll.setOnClickListener {
            tvHeading.text = "Filters"
            selectedIndex = 0
            filterAdapter?.clearSelection()
        }

        // Closes without applying; the next opening restores the applied set.
        ivClose.setOnClickListener {
            filterDialog?.cancel()
        }
        rvBatches.isNestedScrollingEnabled = false
        rvBatches.adapter = filterAdapter
        rvBatches.layoutManager = LinearLayoutManager(activity)
        filterDialog?.setContentView(view)

    }



    fun attachPresenter(rootView: View) {
        getActivityComponent().inject(this)
        presenter.attachView(this)


    }

    /**
     * Only INSTITUTE shows the filter. Empty data hides the filter label; otherwise the first
     * non-empty answer fills the adapter and builds the dialog, and every answer then shows it, so
     * later clicks keep the first batch list.
     */
    override fun showNameIds(data: ArrayList<NameId>) {
        if("INSTITUTE" == viewType){
            if(data.isEmpty()){
                requireView().findViewById<TextView>(R.id.tv_filters).visibility = View.GONE
            } else {
                if(filters.isEmpty()){
                    filters.addAll(data)
                    requireView().findViewById<TextView>(R.id.tv_filters).visibility = View.VISIBLE
                    filterAdapter?.setItems(data)
                    buildFilterDialog()

                }
                filterDialog?.show()
            }

        } else{
            requireView().findViewById<TextView>(R.id.tv_filters).visibility = View.GONE

        }


    }
    /**
     * Needs the view, since every lookup goes through requireView. Without arguments viewType
     * stays null and fetchLeaderboard sends nothing.
     */
    override fun setupViews(rootView: View) {
        arguments?.apply {
            viewType = getString("PARAM_TYPE_VIEW")
            testId = getInt("PARAM_TEST_ID", -1)
            batchTestId = getInt("PARAM_BATCH_TEST_ID", -1)
            limit = getInt("PARAM_LIMIT", -1)
           if("INSTITUTE" == viewType ){
                requireView().findViewById<LinearLayout>(R.id.ll_filters).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_filters).setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_filter_outline, 0)

           } else{
               requireView().findViewById<LinearLayout>(R.id.ll_filters).visibility = View.GONE

           }
        }

        // The click only requests batches; the dialog opens once showNameIds receives them.
        requireView().findViewById<TextView>(R.id.tv_filters).setOnClickListener {
           presenter.fetchBatches()


        }

            leaderboardAdapter = LeaderboardAdapter(requireContext(), arrayListOf())
            requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).let { recycler -> recycler.adapter = leaderboardAdapter }
            requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).layoutManager = LinearLayoutManager(context)
            val dividerItemDecoration = ListDividerDecoration(ContextCompat.getDrawable(activity!!, R.drawable.divider)!!)

        requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).addItemDecoration(dividerItemDecoration)
        // Created here so buildFilterDialog, run later from showNameIds, has an adapter to bind
        // and wire.
        filterAdapter = LeaderBoardFilterAdapter()

        // First page: shouldClear false keeps the presenter's current offset, which starts at 0.
        fetchLeaderboard(false, limit)

        requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Prevents overlapping requests, and prevents further requests after an empty page
                // has cleared hasMore. The next page loads once the list is at its end.
                if (!presenter.isLoading() && presenter.isHasMore())
                    if (!recyclerView.canScrollVertically(1)) fetchLeaderboard(false, limit)
            }
        })

        // A pull reloads from offset 0 with the applied batch ids.
        requireView().findViewById<SwipeRefreshLayout>(R.id.leader_swipe_refresh_layout).setOnRefreshListener {
            fetchLeaderboard(true, limit)
            requireView().findViewById<SwipeRefreshLayout>(R.id.leader_swipe_refresh_layout).isRefreshing = false
        }

    }

    /**
     * The limit parameter shadows the field and callers pass the field. A view type other than
     * INSTITUTE or BATCH sends no request.
     */
    fun fetchLeaderboard(shouldClear:Boolean, limit:Int) {
            if(viewType != null){
                when(viewType){
                    "INSTITUTE" -> {
                        // INSTITUTE passes -1, so no batch test id reaches the request; only the
                        // batch id set narrows it.
                        presenter.loadLeaderboard(shouldClear, testId, -1, selectedBatchIds, limit)

                    }

                    "BATCH" -> {
                        presenter.loadLeaderboard(shouldClear,testId, batchTestId, selectedBatchIds, limit )

                    }

                }
            }

    }


    /**
     * Clears the presenter's loading flag so the scroll listener may ask for the next page. The
     * adapter gets only the new items, but the empty state is judged on the accumulated list: an
     * empty later page leaves earlier rows visible, while an empty clearing load shows the
     * no-students layout.
     */
    override fun showLeaderboard(toClear : Boolean, items: ArrayList<Leaderboard>) {
        presenter.setLoading(false)
        if (toClear) {
            leaderboardAdapter?.clearItems()
            leaderboardItems.clear()
        }
        leaderboardItems.addAll(items)
        if(leaderboardItems.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.ll_no_students).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_no_students).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_leaderboard).visibility = View.VISIBLE

            leaderboardAdapter?.addLeaders(items)
        }
    }

    override fun showError() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
