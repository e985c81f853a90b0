/*
 * Binds NotificationData items into RecyclerView rows. getItemViewType picks header or
 * notification, onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the
 * holder to a bind method. Each NormalViewHolder attaches a NormalItemClickListener that reads
 * this adapter's notificationType, notifications and notificationListener. The position-to-index
 * mapping in bindNormalViewHolder and in that listener must therefore stay the same. The list only
 * grows or is emptied here, and each change is followed by a full refresh.
 */
package app.notifications.mvp

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.deeplink.ImageLoader
import app.deeplink.StringUtils
import co.classplus.app.data.model.notifications.NotificationResponseModel
import co.nedstark.ede.R

/**
 * Lists notifications of one notificationType. For every type but RECEIVED, row 0 is a header and
 * data rows are shifted down by one. RECEIVED rows map straight to list indexes. clear and
 * addNotifications change the list passed in, not a copy.
 */
class NotificationListAdapter(val context: Context,
                              val notifications: ArrayList<NotificationResponseModel.NotificationData>,
                              val notificationType: String? = null,
                              val notificationListener: NotificationListListener, val inflater: LayoutInflater = LayoutInflater.from(context)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Private view-type tags that only this adapter compares, so the values only need to
         * differ from each other.
         */
        private const val TYPE_NOTIFICATION = 1
        private const val TYPE_DEFAULT = 2
    }

    /**
     * Every type but RECEIVED gets an extra row for the header. Example: SENT with 3 notifications
     * gives 4 rows, and row 1 shows notifications[0].
     */
    override fun getItemCount(): Int = if (notificationType != "RECEIVED")
        notifications.size + 1
    else
        notifications.size

    // Except for received notifications, position 0 holds the default header item.
    override fun getItemViewType(position: Int): Int =
            if (position == 0 && notificationType != "RECEIVED")
                TYPE_DEFAULT
            else
                TYPE_NOTIFICATION


    /**
     * The switch is on holder.itemViewType, so each holder is bound by the method that matches the
     * layout it was inflated with.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            when (holder.itemViewType) {
                TYPE_NOTIFICATION -> bindNormalViewHolder(holder, position)
                TYPE_DEFAULT -> bindDefaultViewHolder(holder, position)
                else -> throw IllegalArgumentException()
            }

    /**
     * getItemViewType only ever returns these two tags, so the else branch is reached only if a
     * new type is added there and not here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_NOTIFICATION -> {
            NormalViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification_panel, parent, false))
        }
        TYPE_DEFAULT -> {
            DefaultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification_default, parent, false))

        }
        else -> throw IllegalArgumentException()
    }

    /**
     * For a non-RECEIVED type the header survives clearing, so getItemCount is still 1.
     */
    fun clear() {
        notifications.clear()
        notifyDataSetChanged()
    }

    fun bindNormalViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val normalViewHolder = holder as NormalViewHolder

        // Position 0 of a non-RECEIVED list is the header and never comes here, so position - 1 is
        // at least 0. For example, SENT position 3 reads notifications[2].
        val data: NotificationResponseModel.NotificationData = if (notificationType == "RECEIVED")
            notifications[position] else notifications[position - 1]


        // A null type and an empty type both hide the title.
        if (!TextUtils.isEmpty(data.type)) {
            normalViewHolder.titleView.text = data.type
            normalViewHolder.titleView.visibility = View.VISIBLE
        } else
            normalViewHolder.titleView.visibility = View.GONE

        // Unlike type, message is asserted non-null, so a null message throws NullPointerException
        // during binding.
        if (data.message!!.isNotEmpty()) {
            normalViewHolder.detailView.text = data.message
            normalViewHolder.detailView.visibility = View.VISIBLE
        } else
            normalViewHolder.detailView.visibility = View.GONE

        // The date text is parsed with one string-resource pattern and reformatted with another.
        if (!TextUtils.isEmpty(data.notificationDate)) {
            normalViewHolder.timeAgoView.text = StringUtils.formatDate(data.notificationDate, context.getString(R.string.date_format_Z_gmt),
                    context.getString(R.string.date_format_hour_minute_month_name))
            normalViewHolder.timeAgoView.visibility = View.VISIBLE
            normalViewHolder.timeAgoIconView.visibility = View.VISIBLE
        } else {
            normalViewHolder.timeAgoView.visibility = View.GONE
            // The icon is set to INVISIBLE, so it keeps its place in the layout while the text is
            // set to GONE.
            normalViewHolder.timeAgoIconView.visibility = View.INVISIBLE
        }

        // ImageLoader is called only with a non-null, non-empty URL. Every other case hides the
        // image view.
        if (data.imageUrl != null) {
            if (!TextUtils.isEmpty(data.imageUrl)) {
                normalViewHolder.notificationImageView.visibility = View.VISIBLE
                ImageLoader.loadImage(normalViewHolder.notificationImageView, data.imageUrl, R.drawable.notification_placeholder)
            } else {
                normalViewHolder.notificationImageView.visibility = View.GONE
            }
        } else {
            normalViewHolder.notificationImageView.visibility = View.GONE
        }

        // Only received lists show unread state: isRead() == 0 gets a light blue background and the
        // unread placeholder.
        if (notificationType == "RECEIVED")
            // Every branch sets both the background and the logo, because recycled holders would
            // otherwise keep the previous row's look.
            if (data.isRead() == 0) {
                normalViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightblue))
                ImageLoader.loadImage(normalViewHolder.logoView, data.iconUrl, R.drawable.ic_notification_unread)
            } else {
                normalViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                ImageLoader.loadImage(normalViewHolder.logoView, data.iconUrl, R.drawable.ic_notification_read)
            }
        else {
            normalViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            ImageLoader.loadImage(normalViewHolder.logoView, data.iconUrl, R.drawable.ic_notification_read)
        }
    }

    /**
     * Items are appended without checking for duplicates, so an item added twice shows up twice.
     */
    fun addNotifications(notificationList: ArrayList<NotificationResponseModel.NotificationData>) {
        notifications.addAll(notificationList)
        notifyDataSetChanged()
    }


    /**
     * The header layout has nothing to fill in, so this method binds nothing.
     */
    fun bindDefaultViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }


    inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val detailView: TextView = itemView.findViewById(R.id.tv_detail)
        val timeAgoView: TextView = itemView.findViewById(R.id.tv_time_ago)
        val logoView: ImageView = itemView.findViewById(R.id.iv_notification_logo)
        val notificationImageView: ImageView = itemView.findViewById(R.id.iv_notification)
        val timeAgoIconView: ImageView = itemView.findViewById(R.id.iv_time_ago)

        init {
            // One listener per holder; it reads adapterPosition at click time, so it follows the
            // holder through recycling.
            itemView.setOnClickListener(NormalItemClickListener(this@NotificationListAdapter, this, itemView))
        }
    }


    /**
     * The host passes an implementation in. It receives the item tapped in any row, for both
     * RECEIVED and other lists.
     */
    interface NotificationListListener {
        fun onNotificationClicked(notification: NotificationResponseModel.NotificationData)
    }
}
