/*
 * Shows a RecyclerView list of Leaderboard entries, each row with a name, an avatar and optional
 * marks, accuracy, time and rank. The adapter shows and changes the list object it holds in
 * leaderList. addLeaders appends to that list and clearItems empties it, and each then refreshes
 * the whole list. Because rows are recycled, each visible row sets every optional view to shown or
 * hidden, so nothing carries over from an earlier entry.
 */
package app.leaderboard.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.ClipboardUtils
import app.deeplink.ImageLoader
import app.deeplink.StringUtils
import co.classplus.app.data.model.leaderboard.Leaderboard
import co.nedstark.ede.R
import com.github.siyamed.shapeimageview.CircularImageView

class LeaderboardAdapter constructor(
    var context: Context,
    var leaderList: ArrayList<Leaderboard>
) : RecyclerView.Adapter<LeaderboardAdapter.LeaderViewHolder>() {
    /**
     * Clears the list object held in leaderList, so whoever else holds that same list sees it
     * emptied.
     */
    fun clearItems() {
        leaderList!!.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return leaderList!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderViewHolder {
        return LeaderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_student_stats_leaderboard, parent, false)
        )
    }

    /**
     * Appends without removing duplicates, so entries added twice appear twice.
     */
    fun addLeaders(list: ArrayList<Leaderboard>) {
        leaderList!!.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Row texts are built by concatenation, which this suppressed lint check would flag.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: LeaderViewHolder, position: Int) {
        val leaderboard: Leaderboard = leaderList!![position]
        // Hidden only when both hold: an entry with an empty name and rank 5, or a named entry
        // with rank -1, still shows.
        if (TextUtils.isEmpty(leaderboard.getName()) && leaderboard.getRank() == -1) {
            holder.itemView.setVisibility(View.GONE)
        } else {
            holder.itemView.setVisibility(View.VISIBLE)
            holder.nameView.setText(leaderboard.getName())
            ImageLoader.loadImage(
                holder.imageView, leaderboard.getImageUrl(), ImageLoader.createPlaceholder(
                    leaderboard.getName(), "#1e88f5"
                )
            )
            val marksView: TextView = holder.marksView
            // Only null hides marks; any other value shows after a space that separates it from
            // the star drawable set on its left.
            if (leaderboard.getScoredMarks() != null) {
                marksView.setVisibility(View.VISIBLE)
                marksView.setText(" " + leaderboard.getScoredMarks())
                marksView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_star_outline_colour_secondary,
                    0,
                    0,
                    0
                )
            } else {
                marksView.setVisibility(View.GONE)
            }
            val percentileView: TextView = holder.percentileView
            if (leaderboard.getAccuracy() != null) {
                percentileView.setVisibility(View.VISIBLE)
                // Example: an accuracy of 85.5 is shown as " 85.5 %".
                percentileView.setText(" " + leaderboard.getAccuracy() + " %")
                percentileView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_percentile,
                    0,
                    0,
                    0
                )
            } else {
                percentileView.setVisibility(View.GONE)
            }
            val timeView: TextView = holder.timeView
            // Empty durations hide the view; otherwise the formatted duration follows two spaces
            // after the clock icon.
            if (StringUtils.isTextNotEmpty(leaderboard.getDuration())) {
                timeView.setVisibility(View.VISIBLE)
                timeView.setText("  " + StringUtils.formatDuration(leaderboard.getDuration()))
                timeView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_clock_time_colorsecondarytext_small,
                    0,
                    0,
                    0
                )
            } else {
                timeView.setVisibility(View.GONE)
            }
            // Rank -1 skips the when and reaches the lines at the end that hide both rank views.
            if (leaderboard.getRank() != -1) {
                when (leaderboard.getRank()) {
                    1 -> {
                        holder.hrankView.setVisibility(View.GONE)
                        val rankIcon: ImageView = holder.rankIcon
                        rankIcon.setVisibility(View.VISIBLE)
                        rankIcon.setImageDrawable(
                            ClipboardUtils.getDrawable(
                                R.drawable.ic_leaderboard_first,
                                rankIcon.context
                            )
                        )
                        // Returning here skips those final hide lines, which only rank -1 reaches.
                        return
                    }
                    2 -> {
                        holder.hrankView.setVisibility(View.GONE)
                        val rankIcon: ImageView = holder.rankIcon
                        rankIcon.setVisibility(View.VISIBLE)
                        rankIcon.setImageDrawable(
                            ClipboardUtils.getDrawable(
                                R.drawable.ic_leaderboard_second,
                                rankIcon.context
                            )
                        )
                        return
                    }
                    3 -> {
                        holder.hrankView.setVisibility(View.GONE)
                        val rankIcon: ImageView = holder.rankIcon
                        rankIcon.setVisibility(View.VISIBLE)
                        rankIcon.setImageDrawable(
                            ClipboardUtils.getDrawable(
                                R.drawable.ic_leaderboard_third,
                                rankIcon.context
                            )
                        )
                        return
                    }
                    else -> {
                        // Any other rank, including 0 or negatives other than -1, shows as text:
                        // rank 12 gives "#12", rank 0 gives "#0".
                        holder.rankIcon.setVisibility(View.GONE)
                        val hrankView: TextView = holder.hrankView
                        hrankView.setVisibility(View.VISIBLE)
                        hrankView.setText("#" + leaderboard.getRank())
                        return
                    }
                }
            }
            // Reached only for rank -1, so the row shows neither a medal icon nor rank text.
            holder.rankIcon.setVisibility(View.GONE)
            holder.hrankView.setVisibility(View.GONE)
        }
    }

    /**
     * The item layout must contain all seven ids, because each view is stored once in a non-null
     * property.
     */
    class LeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: CircularImageView
        val marksView: TextView
        val nameView: TextView
        val percentileView: TextView
        val rankIcon: ImageView
        val hrankView: TextView
        val timeView: TextView

        init {
            nameView = itemView.findViewById(R.id.tv_student_name)
            percentileView = itemView.findViewById(R.id.tv_percentile)
            imageView = itemView.findViewById(R.id.iv_student_image)
            marksView = itemView.findViewById(R.id.tv_marks)
            timeView = itemView.findViewById(R.id.tv_time_taken)
            hrankView = itemView.findViewById(R.id.tv_hrank)
            rankIcon = itemView.findViewById(R.id.iv_rank)
        }
    }

}
