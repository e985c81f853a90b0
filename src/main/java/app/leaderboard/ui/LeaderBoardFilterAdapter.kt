/*
 * Backs a RecyclerView of NameId rows, each a name and a checkbox, and keeps the checked ids in
 * selectedIds. Every method that changes the items or the selection ends with
 * updateSelectionState. That call drops ids no longer in items and tells the optional Interaction
 * whether all rows are checked and how many ids are selected. Rows take their checked state from
 * selectedIds. Callers read the result through getSelectedBatchIds.
 */
package app.leaderboard.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.base.NameId
import co.nedstark.ede.R

class LeaderBoardFilterAdapter : RecyclerView.Adapter<LeaderBoardFilterAdapter.LeaderBoardFilterViewHolder>() {
    private var interaction: Interaction? = null
    /**
     * The same list object is kept for the adapter's life; setItems and applySelection clear and
     * refill it.
     */
    private var items: MutableList<NameId>
    /**
     * After each updateSelectionState call it holds only ids present in items.
     */
    private var selectedIds: HashSet<Int>

    /**
     * Constructor for [LeaderBoardFilterAdapter]
     */
    init {
        items = ArrayList<NameId>()
        selectedIds = HashSet<Int>()
    }

    /**
     * Returns the selected batch ids
     */
    fun getSelectedBatchIds(): HashSet<Int> {
        // Returns the live set, not a copy, so later row taps show up in it and caller edits
        // change the adapter's selection.
        return selectedIds
    }

    /**
     * Overriding the super method.
     * Inflate the layout and assign it to the the [LeaderBoardFilterViewHolder] instance
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LeaderBoardFilterViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_payment_filter_batch_item, parent, false)
        return LeaderBoardFilterViewHolder(view)
    }

    /**
     * Set the interaction callback
     */
    fun setInteraction(interaction: Interaction) {
        this.interaction = interaction
    }

    /**
     * Method to set the data to be displayed
     */
    fun setItems(data: List<NameId>) {
        // Selection is kept for the ids still among the new items; the others are dropped.
        items.clear()
        items.addAll(data)
        // Must run after the refill so that retainAll compares against the new ids.
        updateSelectionState()
        notifyDataSetChanged()
    }

    /**
     * Clear the selection
     */
    fun clearSelection() {
        selectedIds.clear()
        updateSelectionState()
        notifyDataSetChanged()
    }

    /**
     * Set selected batches ids
     */
    fun applySelection(selectedBatchIds: HashSet<Int>) {
        // Adds to the current selection rather than replacing it: selected {1} plus applied {2}
        // gives {1, 2}.
        selectedIds.addAll(selectedBatchIds)
        val tempItemList: MutableList<NameId> = ArrayList<NameId>()
        tempItemList.addAll(items)
        // The isSelected flags are set from selectedIds here, but onBindViewHolder reads
        // selectedIds, not these flags.
        for (nameId: NameId in tempItemList) {
            if (selectedIds.contains(nameId.id)) {
                nameId.isSelected = true
            } else {
                nameId.isSelected = false
            }
        }
        items.clear()
        items.addAll(tempItemList)
        updateSelectionState()
        notifyDataSetChanged()
    }

    /**
     * Ids already selected stay counted once because selectedIds is a set.
     */
    fun selectAll() {
        for (item: NameId in items) {
            selectedIds.add(item.id)
        }
        updateSelectionState()
        notifyDataSetChanged()
    }

    /**
     * Same effect as clearSelection.
     */
    fun deselectAll() {
        selectedIds.clear()
        updateSelectionState()
        notifyDataSetChanged()
    }

    /**
     * Binding listener to the holder
     */
    override fun onBindViewHolder(holder: LeaderBoardFilterViewHolder, position: Int) {
        val item: NameId = items.get(position)
        if (holder.nameView != null) {
            holder.nameView!!.setText(item.name)
            holder.nameView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Toggles from the checkbox's current state; with no checkbox in the row, a
                    // tap always removes the id.
                    val checkBox = holder.checkBox
                    if (checkBox != null && !checkBox.isChecked) {
                        selectedIds.add(item.id)
                    } else {
                        selectedIds.remove(item.id)
                    }
                    // Rebinding the row is what updates the checkbox, since this handler does not
                    // set it directly.
                    notifyItemChanged(position)
                    updateSelectionState()
                }
            })
        }
        if (holder.checkBox != null) {
            // The old listener, possibly tied to another item in a recycled row, is removed first
            // so that setting isChecked below does not change selectedIds.
            holder.checkBox!!.setOnCheckedChangeListener(null)
            if (selectedIds.contains(item.id)) {
                holder.checkBox!!.isChecked = true
            } else {
                holder.checkBox!!.isChecked = false
            }
            holder.checkBox!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(
                    buttonView: CompoundButton,
                    isChecked: Boolean
                ) {
                    if (isChecked) {
                        selectedIds.add(item.id)
                    } else {
                        selectedIds.remove(item.id)
                    }
                    // The checkbox already shows the new state, so only the count and the
                    // select-all state are refreshed, with no rebind.
                    updateSelectionState()
                }
            })
        }
    }

    /**
     * Update the selection state.
     * Checks if all the current items in the list is slected or not.
     * If all the current items are selected, the marks the Select All option as selected.
     * Else mark it as unselected
     */
    private fun updateSelectionState() {
        var isSelectedAll = true
        // Example: selected {1, 5} and items with ids 1 and 2 give {1}, select-all false and a
        // count of 1.
        selectedIds.retainAll(items.map { it.id })
        // After retainAll the add and remove leave the set unchanged, so the loop only settles
        // isSelectedAll; with no items it stays true.
        for (item: NameId in items) {
            if (selectedIds.contains(item.id)) {
                selectedIds.add(item.id)
            } else {
                isSelectedAll = false
                selectedIds.remove(item.id)
            }
        }
        // Until setInteraction is called nothing is reported, and earlier changes are not replayed
        // later.
        if (interaction != null) {
            interaction!!.onSelectAllChanged(isSelectedAll)
            interaction!!.onSelectedCountChanged(selectedIds.size)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface Interaction {
        abstract fun onSelectAllChanged(isSelectedAll: Boolean)
        abstract fun onSelectedCountChanged(size: Int)
    }

    /**
     * Both views are nullable, and onBindViewHolder skips whichever one the layout lacks.
     */
    class LeaderBoardFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView? = null
        var checkBox: CheckBox? = null

        init {
            nameView = itemView.findViewById(R.id.tv_batch_name)
            checkBox = itemView.findViewById(R.id.cb_batch)
        }
    }
}
