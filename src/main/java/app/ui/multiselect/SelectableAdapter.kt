/*
 * Adapter that shows a filtered view of a fixed list and tracks selections by itemId. It shares
 * selectedItems with SelectionHandler and ConfirmClickListener. filter rebuilds the visible list,
 * reports its size to the registered Interaction and redraws every row.
 */
package app.ui.multiselect

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.classplus.app.ui.base.Selectable
import co.nedstark.ede.R

class SelectableAdapter(private val data: ArrayList<Selectable>) : RecyclerView.Adapter<SelectableViewHolder>() {

    private var filteredData = ArrayList<Selectable>()
    private var listener: Interaction? = null

    /**
     * Keyed by itemId, so duplicate ids collapse to one entry. Rows take their checked state from
     * this map, not from isSelected.
     */
    val selectedItems = HashMap<String, Selectable>()

    init {
        data.forEach {
            if (it.isSelected && !selectedItems.containsKey(it.itemId)) {
                selectedItems[it.itemId] = it
            }
        }

        // Runs before setInteraction can be called, so this first count reaches no listener.
        filter("")
    }

    override fun getItemCount() = filteredData.size

    override fun onBindViewHolder(holder: SelectableViewHolder, position: Int) {
        val selectable = filteredData[position]
        holder.bind(selectable, selectedItems.containsKey(selectable.itemId), SelectionHandler(this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_multiple_selectable_item_with_image, parent, false)
        return SelectableViewHolder(view)
    }

    fun addSelected(selectedItems: ArrayList<Selectable>) {
        selectedItems.forEach {
            this.selectedItems[it.itemId] = it
        }
    }

    fun filter(query: String) {
        if (TextUtils.isEmpty(query)) {
            filteredData.clear()
            filteredData.addAll(data)
        } else {
            filteredData.clear()
            data.forEach {
                // Case-insensitive substring match, e.g. "mat" keeps "Maths".
                if (it.itemName.contains(query,true)) {
                    filteredData.add(it)
                }
            }
        }

        listener?.onCountChanged(filteredData.size)
        notifyDataSetChanged()
    }



    fun setInteraction(listener: Interaction) {
        this.listener = listener
    }

    interface Interaction {
        fun onCountChanged(count: Int)
    }
}
