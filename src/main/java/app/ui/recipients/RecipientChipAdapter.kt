/*
 * Shows recipient names as chips, each with a remove icon that is shown or hidden for the whole
 * list at once. Tapping an icon reports the bound position to the listener, which is expected to
 * update the list. The setters change the list in place and redraw every row with
 * notifyDataSetChanged.
 */
package app.ui.recipients

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.nedstark.ede.R
import app.ViewIds

/**
 * The list passed in is the one that setRecipients and clearRecipients modify, so the caller's
 * list changes along with the adapter.
 */
class RecipientChipAdapter(private val mContext: Context,
                           private var recipientNames: ArrayList<String>,
                           private var showRemoveButton: Boolean,
                           private val deleteItemListener: DeleteItemListener,
                           private val inflater: LayoutInflater = LayoutInflater.from(mContext)) : RecyclerView.Adapter<RecipientChipAdapter.ViewHolder>() {

    override fun getItemCount() = recipientNames.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_name).text = recipientNames[position]
        if(showRemoveButton) {
            holder.removeButton.visibility = View.VISIBLE
        }else{
            holder.removeButton.visibility = View.GONE
        }
        // The position is captured when the row is bound and stays the same until the row is bound
        // again.
        holder.removeButton.setOnClickListener { deleteItemListener.onItemDelete(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_capsule_click_to_remove, parent, false)
        return ViewHolder(v)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val removeButton: ImageView = itemView.findViewById(R.id.iv_remove)

    }

    /**
     * The new items are copied into the existing list; if it is given that same list object,
     * clear() empties it first and nothing gets added back.
     */
    fun setRecipients(updatedRecipientsList: ArrayList<String>) {
        this.recipientNames.clear()
        this.recipientNames.addAll(updatedRecipientsList)
        notifyDataSetChanged()
    }

    fun clearRecipients(){
        this.recipientNames.clear()
        notifyDataSetChanged()
    }

    /**
     * Redraws every row so that the icon's visibility updates on chips that are already shown.
     */
    fun setShowRemoveButton(showRemove : Boolean){
        this.showRemoveButton = showRemove
        notifyDataSetChanged()
    }

    interface DeleteItemListener{
        fun onItemDelete(position: Int)
    }

}
