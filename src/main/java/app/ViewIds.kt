/*
 * Holds the layout view ids that the Kotlin screens and listeners read, so they all come from one
 * object. @JvmField makes each id a plain static field, so Java code reads ViewIds.b_done directly
 * instead of calling a getter on ViewIds.INSTANCE.
 */
package app

import co.nedstark.ede.R

/**
 * View ids read through one place by the Kotlin screens and listeners; each equals its R.id.
 */
object ViewIds {
    /**
     * These are vals and not const, so each value is read from R.id when the object loads rather
     * than copied into every caller.
     */
    @JvmField val b_done = R.id.b_done
    @JvmField val btn_create_batch_announcement = R.id.btn_create_batch_announcement
    @JvmField val donut_progress = R.id.donut_progress
    @JvmField val et_grp_name = R.id.et_grp_name
    @JvmField val iv_empty = R.id.iv_empty
    @JvmField val ll_empty_state = R.id.ll_empty_state
    @JvmField val ll_help_videos_center = R.id.ll_help_videos_center
    @JvmField val ll_mar = R.id.ll_mar
    @JvmField val ll_no_chat = R.id.ll_no_chat
    @JvmField val ll_schedule_later = R.id.ll_schedule_later
    @JvmField val notification_swipe_refresh_layout = R.id.notification_swipe_refresh_layout
    @JvmField val rv_notification = R.id.rv_notification
    @JvmField val search_view = R.id.search_view
    @JvmField val text_mark_as_read = R.id.text_mark_as_read
    @JvmField val text_notification_count = R.id.text_notification_count
    @JvmField val tv_data_time_schedule = R.id.tv_data_time_schedule
    @JvmField val tv_edit = R.id.tv_edit
    @JvmField val tv_empty_description = R.id.tv_empty_description
    @JvmField val tv_empty_title = R.id.tv_empty_title
    @JvmField val tv_header = R.id.tv_header
    @JvmField val tv_name = R.id.tv_name
    @JvmField val tv_search = R.id.tv_search
}
