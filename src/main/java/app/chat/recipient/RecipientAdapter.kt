/*
 * Lists chat users in a recycler view, either as plain tappable rows or with check boxes for
 * picking several, and keeps the picks in a map keyed by user id. Pages of users arrive through
 * updateItems, and each bind restores a row's tick from that map. Taps and check changes go to a
 * RecipientSelectionListener, which edits the same map and reports to the Interaction set with
 * setInteraction.
 */
package app.chat.recipient

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ApiStatus
import app.deeplink.ImageLoader
import co.classplus.app.data.model.chatV2.ChatUser
import co.nedstark.ede.R
import com.github.siyamed.shapeimageview.CircularImageView

class RecipientAdapter(private val context: Context, private val multiSelect: Boolean) : RecyclerView.Adapter<RecipientAdapter.SelectRecipientViewHolder>() {
    private var items: ArrayList<ChatUser> = ArrayList()
    private var interaction: Interaction? = null
    /**
     * Other classes read and change this live map through getSelectedMap; keying by userId keeps
     * each user in it only once.
     */
    private var selectedMap: HashMap<Int, ChatUser> = HashMap()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectRecipientViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_chat_recipient, parent, false)
        return SelectRecipientViewHolder(itemView, multiSelect)
    }

    override fun getItemCount(): Int = items.size

    /**
     * With loadMore false the rows are replaced, otherwise the page is appended; the selection map
     * is left alone, so earlier picks stay ticked when those users reappear.
     */
    fun updateItems(loadMore: Boolean, users: ArrayList<ChatUser>) {
        if (!loadMore) {
            items.clear()
        }
        items.addAll(users)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SelectRecipientViewHolder, position: Int) {
        // A new listener bound to this adapter is made on each bind.
        holder.bind(items[position], (selectedMap.containsKey(items[position].userId)), RecipientSelectionListener(this))
        // Label the row by role: admin, parent (type 2) or faculty (type 3)
        if (items[position].permissions != null && items[position].permissions!!.isAdmin() == ApiStatus.STATUS.YES.value) {
            holder.getLabelView()?.visibility = View.VISIBLE
            holder.getLabelView()?.text = "ADMIN"
            holder.getLabelView()?.setBackgroundColor(context.resources.getColor(R.color.admin_background))
            holder.getLabelView()?.setTextColor(context.resources.getColor(R.color.admin_text))
        } else if (items[position].userType == 2) {
            holder.getLabelView()?.visibility = View.VISIBLE
            holder.getLabelView()?.text = "PARENT"
            holder.getLabelView()?.setBackgroundColor(context.resources.getColor(R.color.parent_background))
            holder.getLabelView()?.setTextColor(context.resources.getColor(R.color.parent_text))
        } else if (items[position].userType == 3) {
            holder.getLabelView()?.visibility = View.VISIBLE
            holder.getLabelView()?.text = "FACULTY"
            holder.getLabelView()?.setBackgroundColor(context.resources.getColor(R.color.faculty_background))
            holder.getLabelView()?.setTextColor(context.resources.getColor(R.color.faculty_text))
        } else {
            // Holders are reused, so without hiding it a row would keep the label of the user it
            // showed before.
            holder.getLabelView()?.visibility = View.GONE
        }
    }

    /**
     * Overwrites entries with the same userId and does not notify the adapter, so rows already on
     * screen show new ticks only when next bound.
     */
    fun selectItems(items: ArrayList<ChatUser>) {
        for (item in items) {
            selectedMap[item.userId] = item
        }
    }

    fun getSelectedMap(): HashMap<Int, ChatUser> {
        return selectedMap
    }

    /**
     * Replaces the map object, so a map fetched earlier from getSelectedMap stops tracking later
     * picks.
     */
    fun setSelectedMap(selectedMap: HashMap<Int, ChatUser>) {
        this.selectedMap = selectedMap
    }

    fun getInteraction(): Interaction? {
        return interaction
    }

    fun setInteraction(interaction: Interaction) {
        this.interaction = interaction
    }

    class SelectRecipientViewHolder(itemView: View, private var multiSelect: Boolean) : RecyclerView.ViewHolder(itemView) {
        /**
         * Any of these views may be null if the layout lacks the id; bind skips null views.
         */
        private val nameView: TextView? = itemView.findViewById(R.id.tv_recipient_name)
        private val subTitleView: TextView? = itemView.findViewById(R.id.tv_sub_title)
        private val labelView: TextView? = itemView.findViewById(R.id.tv_label)
        private val imageView: CircularImageView? = itemView.findViewById(R.id.iv_user_image)
        private val checkBox: CheckBox? = itemView.findViewById(R.id.cb_selectable)

        fun bind(selectable: ChatUser, isSelected: Boolean, listener: OnMultipleRecipientSelectionItemSelectListener) {
            nameView?.text = selectable.name
            subTitleView?.text = selectable.subName
            ImageLoader.loadImage(imageView, selectable.imageUrl, selectable.name)
            if (multiSelect) {
                checkBox?.visibility = View.VISIBLE
            } else {
                checkBox?.visibility = View.GONE
            }
            // Detach the listener while restoring the checked state so it does not fire
            checkBox?.setOnCheckedChangeListener(null)
            checkBox?.isChecked = isSelected
            checkBox?.setOnCheckedChangeListener(RecipientCheckChangeListener(listener, selectable))
            // The click listener keeps this holder to read its mode and check box at tap time.
            itemView.setOnClickListener(RecipientItemClickListener(this, listener, selectable))
        }

        fun getCheckBox(): CheckBox? {
            return checkBox
        }

        fun isMultiSelect(): Boolean {
            return multiSelect
        }

        fun getLabelView(): TextView? {
            return labelView
        }
    }

    interface Interaction {
        fun onUserClicked(user: ChatUser)
        fun onSelectionCountChanged(count: Int)
    }

    interface OnMultipleRecipientSelectionItemSelectListener {
        fun onItemSelectionChanged(selectable: ChatUser, isSelected: Boolean)
        fun onItemClicked(selectable: ChatUser)
    }
}
