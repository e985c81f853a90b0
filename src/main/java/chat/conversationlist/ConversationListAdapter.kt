/*
 * Backs a RecyclerView of chat conversations with a mutable list that callers change through the
 * update methods. Each method edits the list in place and then notifies the adapter so that rows
 * rebind. Socket events feed typing and online state, changed conversations are replaced in place
 * or moved to the top, and paging appends to the end. onBindViewHolder reads each Conversation to
 * set the name, avatar, mute icon, unread styling, last-message or typing text, time and online
 * dot. Tapping a row hands the conversation to the ConversationListner, then clears its unread
 * count and restyles the row as read.
 */
package chat.conversationlist

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ApiStatus.CONVERSATION_TYPE
import app.deeplink.ApiStatus.STATUS
import app.deeplink.ImageLoader
import app.deeplink.StringUtils
import co.classplus.app.data.model.chatV2.Conversation
import co.classplus.app.data.model.chatV2.events.OnlineOfflineSocketEvent
import co.classplus.app.data.model.chatV2.events.TypingSocketEvent
import co.nedstark.ede.R
import com.github.siyamed.shapeimageview.CircularImageView

/**
 * Rows and the click handler both index conversations by position, so every change to this list
 * needs a notify call afterwards.
 */
class ConversationListAdapter(
    var context: Context,
    var conversations: ArrayList<Conversation>,
    var listener: ConversationListner
) : RecyclerView.Adapter<ConversationListAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return conversations.size
    }

    /**
     * Adds the page to the end in order, with no check for ids already present, then rebinds every
     * row.
     */
    fun appendConversations(conversations: ArrayList<Conversation>) {
        this.conversations.addAll(conversations)
        notifyDataSetChanged()
    }

    /**
     * Replaces only the first conversation whose id matches and rebinds just that position. With
     * no match nothing changes and no row is notified.
     */
    fun updateConversation(newConversation: Conversation) {
        if (conversations.size == 0)
            return
        for (i in 0 until conversations.size) {
            if (conversations[i].getConversationId() == newConversation.getConversationId()) {
                conversations[i] = newConversation
                notifyItemChanged(i)
                break;
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_conversation_new, parent, false)
        return ViewHolder(root)
    }

    /**
     * Sets the typing flag on every conversation with the event's id and stores the event's user
     * name as the typer, even when isTyping is false. The whole list is rebound afterwards, even
     * when no id matched.
     */
    fun setTypingState(typingEvent: TypingSocketEvent, isTyping: Boolean) {
        if (conversations.size == 0)
            return
        for (conversation in conversations) {
            if (conversation.getConversationId() == typingEvent.getConversationId()) {
                conversations[conversations.indexOf(conversation)].setTyping(isTyping)
                conversations[conversations.indexOf(conversation)].setWhoIsTyping(typingEvent.getUserName())
            }
        }
        notifyDataSetChanged()
    }

    fun clearConversations() {
        conversations.clear()
        notifyDataSetChanged()
    }

    /**
     * Moves a conversation to the top by removing the first entry with the same id and inserting
     * newConversation at index 0. For ids [A, B, C], promoting B gives [B, A, C], and a new id D
     * gives [D, A, B, C]. With an empty list it returns early, so nothing is inserted.
     */
    fun promoteConversation(newConversation: Conversation) {
        if (conversations.size == 0)
            return
        for (i in 0 until conversations.size) {
            val conversation = conversations[i]
            if (conversation.getConversationId() == newConversation.getConversationId()) {
                this.conversations.remove(conversation)
                break;
            }
        }
        this.conversations.add(0, newConversation)
        notifyDataSetChanged()
    }


    /**
     * Only a one-to-one conversation takes the online flag. A group with the matching id is passed
     * over, and only the first match is updated.
     */
    fun updateOnlineStatus(onlineEvent: OnlineOfflineSocketEvent) {
        if (conversations.size == 0)
            return
        for (i in 0 until conversations.size) {
            val conversation = conversations.get(i)
            if (conversation.getConversationId() == onlineEvent.getConversationId() && conversation.getConversationType() == CONVERSATION_TYPE.ONE_2_ONE.value) {
                conversation.setOnline(onlineEvent.isOnline())
                notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Each visual property is set in every branch because row views are recycled. A property left
     * unset would keep the look of the conversation bound before.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val conversation = conversations.get(position)
        // briefly hide the row, then show it again
        holder.itemView.visibility = View.GONE
        holder.itemView.visibility = View.VISIBLE

        // A null or empty name falls back to the not-available label.
        holder.nameView.text = if (!TextUtils.isEmpty(conversation.getConversationName())) conversation.getConversationName() else context.getString(R.string.label_not_available)
        // Groups get a fixed circle drawable. Other types load the image, with the name also
        // passed to the loader.
        if (conversation.getConversationType() == CONVERSATION_TYPE.GROUP.value){
            holder.avatarView.setImageResource(R.drawable.shape_circle_group_chat)
        }else{
            ImageLoader.loadImage(holder.avatarView, conversation.getConversationImage(), conversation.getConversationName())
        }


        holder.onlineStatusView.visibility = View.GONE

        val permission = conversation.getPermissions()
        // The mute icon is hidden only when permissions exist and isMute() is 0. Null permissions
        // or any other value show it.
        if (permission != null && permission.isMute() == 0) {
            holder.muteView.visibility = View.GONE
        } else {
            holder.muteView.visibility = View.VISIBLE
        }


        // Unread rows get the light blue background, a bold last message and the primary text
        // colour. Read rows are reset to white, normal weight and the secondary colour, which is
        // the same look the click handler applies.
        if (conversation.getUnreadMessageCount() > 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightblue))
            holder.lastMessageView.setTextColor(ContextCompat.getColor(context, R.color.colorText))
            holder.lastMessageView.setTypeface(holder.lastMessageView.typeface, Typeface.BOLD)
            holder.timingView.setTextColor(ContextCompat.getColor(context, R.color.colorText))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            holder.lastMessageView.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText))
            holder.lastMessageView.setTypeface(holder.lastMessageView.typeface, Typeface.NORMAL)
            holder.timingView.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText))
        }

        // isTyping() is forced non-null, so a null value throws here. One-to-one chats show the
        // plain typing text. Groups add the typer's name in front when setTypingState stored one.
        if (conversation.isTyping()!!) {
            if (conversation.getConversationType() == CONVERSATION_TYPE.ONE_2_ONE.value)
                holder.lastMessageView.setText("is Typing ...")
            else if (!TextUtils.isEmpty(conversation.getWhoIsTyping()))
                holder.lastMessageView.setText(conversation.getWhoIsTyping() + " is Typing ...")
            else
                holder.lastMessageView.setText("is Typing ...")
        } else {
            // The preview is the pre-text, a space, then the message text when pre-text is
            // present, or else the text alone. Empty message text clears the preview even when
            // pre-text exists.
            val lastMessageText = conversation.getLastMessageDetails()?.getLastMessageText()

            if (StringUtils.isTextNotEmpty(lastMessageText)) {
                val lastMessagePreText: String? =
                    conversation.getLastMessageDetails()?.getLastMessagePreText()
                if (StringUtils.isTextNotEmpty(lastMessagePreText)) {
                    holder.lastMessageView.setText(
                        "${conversation.getLastMessageDetails()
                            ?.getLastMessagePreText()} ${conversation.getLastMessageDetails()
                            ?.getLastMessageText()}"
                    )
                } else {
                    holder.lastMessageView.setText(conversation.getLastMessageDetails()?.getLastMessageText().toString())
                }


            } else {
                holder.lastMessageView.setText("")
            }
        }

        // The stored time is reformatted with the three format strings from resources. Any
        // exception thrown in this block leaves the time blank instead of failing the bind.
        try {
            val lastMessageTime: String? = conversation.getLastMessageDetails()?.getLastMessageTime()
            if (StringUtils.isTextNotEmpty(lastMessageTime)) {
                holder.timingView.text = StringUtils.formatDate(
                    conversation.getLastMessageDetails()?.getLastMessageTime(),
                    context.getString(R.string.date_format_Z_gmt),
                    context.getString(R.string.date_format_date_month_yy),
                    context.getString(R.string.chat_date_format)
                )
            } else {
                holder.timingView.text = ""
            }

        } catch (e: Exception) {
            holder.timingView.text = ""
            e.printStackTrace()
        }

        // INVISIBLE rather than GONE keeps the dot's space, so online and offline rows have the
        // same layout.
        if (conversation.isOnline() == STATUS.YES.value) {
            holder.onlineStatusView.visibility = View.VISIBLE
        } else {
            holder.onlineStatusView.visibility = View.INVISIBLE
        }
    }

    /**
     * Looks up the row's child views once, when the holder is created. The click listener set in
     * init reads the adapter's list by adapterPosition at the time of the click.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(R.id.tv_user_name)
        var avatarView: CircularImageView = itemView.findViewById(R.id.iv_user_image)
        var onlineStatusView: ImageView = itemView.findViewById(R.id.iv_online_status)
        var lastMessageView: TextView = itemView.findViewById(R.id.tv_last_msg)
        var timingView: TextView = itemView.findViewById(R.id.tv_msg_timing)
        var muteView: ImageView = itemView.findViewById(R.id.iv_mute)
        private var onlineStatusIndicatorView: ImageView = itemView.findViewById(R.id.iv_online_status)

        init {
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION while the row is being removed or is not yet laid
                // out, and indexing the list with it would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The listener is called before the unread count is zeroed, so during that call
                // the conversation still has its old count. The row is then restyled directly to
                // the read look, without a notify call.
                listener.onConversationClicked(conversations.get(adapterPosition))
                conversations.get(adapterPosition).setUnreadMessageCount(0)
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                lastMessageView.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText))
                lastMessageView.setTypeface(lastMessageView.typeface, Typeface.NORMAL)
                timingView.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText))
            }
        }
    }

    /**
     * Callback for a tapped row. It receives the same Conversation object that the list holds.
     */
    interface ConversationListner {
        fun onConversationClicked(conversation: Conversation)
    }
}
