/*
 * Shows the selectable filters in a RecyclerView and keeps the caller's userTypes list in step
 * with the check boxes. The list is changed in place, so the caller reads the current choice
 * straight from it.
 */
package app.chat.conversation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.data.model.base.NameId
import co.nedstark.ede.R

/**
 * The filters, each with a check box; ticking one adds its id to userTypes, unticking removes it.
 */
class FiltersAdapter(private val userTypes: ArrayList<Int>) : RecyclerView.Adapter<FiltersAdapter.ViewHolder>() {
    private val filters = ArrayList<NameId>()

    fun updateItems(loadMore: Boolean, items: ArrayList<NameId>) {
        // A first page (loadMore false) replaces the rows, and a further page is appended after
        // them.
        if (!loadMore) filters.clear()
        filters.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = filters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.layout_multiple_selectable_item_with_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filter = filters[position]
        holder.name.text = filter.name
        // The old listener is removed before the checked state is set, because a recycled holder's
        // listener would otherwise fire for the previous filter and change userTypes.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = filter.isSelected
        holder.check.setOnCheckedChangeListener { _, checked ->
            filter.isSelected = checked
            // The id is removed first so it is listed at most once: ticking an id that is already
            // in the list does not add a duplicate.
            userTypes.remove(filter.id)
            if (checked) userTypes.add(filter.id)
        }
        // A tap anywhere on the row toggles the box, which runs the listener above.
        holder.itemView.setOnClickListener { holder.check.toggle() }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_selectable_name)
        val check: CheckBox = view.findViewById(R.id.cb_selectable)
    }
}
