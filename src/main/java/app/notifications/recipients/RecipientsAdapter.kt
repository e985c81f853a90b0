/*
 * Shows recipient rows with a check box or radio button, an optional name filter that bolds the
 * match, and a six-row cap. The constructor list is kept as allRecipients; filterByName swaps
 * recipientList for a filtered copy, and binding, selection and bulk methods read recipientList.
 * Every click in a row ends in the parent layout's handler, which updates isSelected before
 * calling the listener, so listeners always read the new state.
 */
package app.notifications.recipients

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.classplus.app.data.model.notifications.RecipientModel
import co.nedstark.ede.R

import java.util.Locale

class RecipientsAdapter(
    private val context: Context,
    private var recipientList: ArrayList<RecipientModel>,
    private val listener: RecipentClickedListnar
) :
    RecyclerView.Adapter<RecipientsAdapter.RecipientViewHolder>() {

    /**
     * Null means no filter and no highlight; set only by filterByName.
     */
    private var searchText: String? = null
    /**
     * Read by getItemCount; changing it does not notify, so the caller must refresh the list.
     */
    private var limitEnabled = true
    /**
     * Same list object as recipientList until a filter is applied, so in-place changes made while
     * unfiltered, such as the reorder in preselectRecipients, also change this list.
     */
    private var allRecipients: ArrayList<RecipientModel> = recipientList

    companion object

    interface RecipentClickedListnar {
        fun onRecipientClicked(recipientModel: RecipientModel, selectAll: Boolean)
    }

    inner class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_recipient_title)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_recipient)
        val radioButton: RadioButton = itemView.findViewById(R.id.rb_recipient)
        val parentLayout: LinearLayout = itemView.findViewById(R.id.ll_recipient_parent)
    }

    // While the limit is on, at most 6 recipients are shown
    override fun getItemCount(): Int {
        // For example, 10 recipients with the limit on give 6 rows, and rows 6 to 9 are never
        // bound.
        return if (limitEnabled && recipientList.size > 6) {
            6
        } else {
            recipientList.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_recipient, parent, false)

        return RecipientViewHolder(view)
    }

    fun getRecipients(): ArrayList<RecipientModel> = recipientList

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        // position indexes the current, possibly filtered list, not allRecipients.
        val recipientModel = recipientList[position]

        // Any type other than "radio", null included, gets a check box.
        if (recipientModel.getType() != "radio") {
            holder.checkBox.visibility = View.VISIBLE
            holder.radioButton.visibility = View.GONE
            holder.checkBox.isChecked = recipientModel.isSelected
        } else {
            holder.checkBox.visibility = View.GONE
            holder.radioButton.visibility = View.VISIBLE
            holder.radioButton.isChecked = recipientModel.isSelected
        }

        if (searchText == null) {
            holder.title.text = recipientModel.getName()
        } else {
            // Highlight the matched part of the name
            val searchTextIndex =
                recipientModel.getName()!!.lowercase(Locale.US).indexOf(
                    searchText!!.lowercase(Locale.US)
                )
            // For example, name "Batch A" and search "ch" give index 3 and end 5, so "ch" is
            // bolded.
            val searchTextEndIndex = searchTextIndex + searchText!!.length
            if (searchTextIndex != -1) {
                val spannable = SpannableString(recipientModel.getName())
                // A single empty state set matches every state, so the span has one colour.
                val csl = ColorStateList(
                    arrayOf(IntArray(0)),
                    intArrayOf(
                        context.resources.getColor(R.color.colorPrimary)
                    )
                )
                // A size of -1 leaves the text size unchanged; only weight and colour change.
                val style = TextAppearanceSpan(null, Typeface.BOLD, -1, csl, null)
                spannable.setSpan(style, searchTextIndex, searchTextEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.title.text = spannable
            } else {
                holder.title.text = recipientModel.getName()
            }
        }

        // A radio row is the only one selected, a check box row toggles alone. The listener runs
        // after, so it sees the new state; false marks a single click, not a select-all.
        // position is the one captured at bind time.
        holder.parentLayout.setOnClickListener {
            // The argument is read before selectOnly clears all flags, so tapping a selected radio
            // row leaves no row selected.
            if (recipientModel.getType() == "radio") selectOnly(position, !recipientModel.isSelected)
            else {
                recipientModel.setSelected(!recipientModel.isSelected)
                // Only a radio change needs a full refresh, since it can clear other rows; a check
                // box change redraws just this row.
                notifyItemChanged(position)
            }
            listener.onRecipientClicked(recipientModel, false)
        }

        holder.checkBox.setOnClickListener(RecipientCheckBoxClickListener(holder))
        holder.radioButton.setOnClickListener(RecipientRadioClickListener(holder))
    }

    fun areAllSelected(): Boolean {
        // Checks the full list, not the filtered rows; an empty list counts as all selected.
        return allRecipients.all { it.isSelected }
    }

    fun selectOnly(position: Int, select: Boolean) {
        // Only the current, possibly filtered rows are cleared, so rows hidden by a filter keep
        // their state.
        recipientList.forEachIndexed { index, recipientModel -> recipientModel.setSelected(false) }
        recipientList[position].setSelected(select)
        notifyDataSetChanged()
    }

    fun setLimitEnabled(limitEnabled: Boolean) {
        this.limitEnabled = limitEnabled
    }

    fun filterByName(name: String?) {
        searchText = name
        if (name == null) {
            recipientList = allRecipients
            notifyDataSetChanged()
            return
        }

        val list: ArrayList<RecipientModel> = arrayListOf()
        allRecipients.forEach {
            // contains with ignoreCase true matches anywhere in the name; the filtered list keeps
            // the order of allRecipients.
            if (it.getName()!!.lowercase(Locale.getDefault()).contains(name.lowercase(Locale.getDefault()), true)) list.add(it)
        }
        recipientList = list
        notifyDataSetChanged()
    }

    /**
     * 1 selects and any other value deselects; neither the listener nor the view is notified.
     */
    fun setAllSelected(isSelected: Int) {
        recipientList.forEachIndexed { index, recipientModel ->
            recipientList[index].setSelected(isSelected == 1)
        }
    }

    /**
     * Matches by getValue, so the given models need not be the same objects. For example, list
     * [A,B,C,D] with selected [C,A] ends as [A,C,B,D] with A and C selected.
     */
    fun preselectRecipients(selectedRecipients: ArrayList<RecipientModel>) {
        setAllSelected(0)
        val selectedList: ArrayList<RecipientModel> = arrayListOf()
        val unselectedRecipients: ArrayList<RecipientModel> = arrayListOf()
        for (i in recipientList.indices) {
            for (j in selectedRecipients.indices) {
                if (recipientList[i].getValue() == selectedRecipients[j].getValue()) {
                    recipientList[i].setSelected(true)
                    selectedList.add(recipientList[i])
                }
            }
            // Scanning stops once six rows are selected, so later matches stay unselected and go
            // to the tail.
            if (selectedList.size == 6) break
        }

        // The selected rows come first, the others follow in their order.
        recipientList.forEach { if (!it.isSelected) unselectedRecipients.add(it) }
        selectedList.addAll(unselectedRecipients)
        // Cleared and refilled in place, so allRecipients is reordered too when no filter is
        // active.
        recipientList.clear()
        recipientList.addAll(selectedList)

        notifyDataSetChanged()
    }

    fun notifyAllSelected(isSelected: Int) {
        recipientList.forEachIndexed { index, recipientModel ->
            recipientList[index].setSelected(isSelected == 1)
            // Each flag is set before the listener call, and true marks a select-all, so the batch
            // and course listeners move every row into the matching map.
            listener.onRecipientClicked(recipientModel, true)
        }
        notifyDataSetChanged()
    }
}
