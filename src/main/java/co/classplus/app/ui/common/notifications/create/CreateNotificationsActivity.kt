/*
 * Builds a notification from a form and hands it to the presenter, which validates it and creates
 * it on the server, answering through onSuccess or handleError. Other screens feed the form
 * through onActivityResult: the recipient picker, the landing chooser and the system image picker,
 * each under its own request code. Most clicks go to listener objects built with this activity.
 * State shared with those listeners lives in the public fields: the schedule calendar, the landing
 * model, the send-to-all flag and the recipient list. Sending is two-step: sendNotification
 * validates and asks to confirm, and createNotification does the call.
 */
package co.classplus.app.ui.common.notifications.create

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.deeplink.ApiStatus
import app.deeplink.StringUtils
import app.dialogs.pickers.OnDateSetCallback
import app.dialogs.pickers.OnTimeSetCallback
import app.notifications.create.CreateNotificationsPresenter
import app.notifications.create.listeners.*
import app.ui.recipients.RecipientChipAdapter
import co.classplus.app.data.model.notifications.RecipientModel
import co.classplus.app.data.model.notifications.landing.SelectedLandingModel
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.common.notifications.create.notificationRecipients.NotificationRecipientsActivity
import co.nedstark.ede.R
import java.util.Calendar

/**
 * Composes a notification: heading and message (200 characters, counted on the donut), an image,
 * all or chosen recipients (shown as chips), and under more options an SMS copy, the screen it
 * opens and a time to schedule it; send asks to confirm, then creates it on the server.
 */
class CreateNotificationsActivity : BaseActivity(), CreateNotificationsView, RecipientChipAdapter.DeleteItemListener {

    /**
     * Injected in onCreate; lateinit throws if it is used earlier.
     */
    lateinit var presenter: CreateNotificationsPresenter<CreateNotificationsView>
    /**
     * Built with the activity; its check reads permission state when called, not when built.
     */
    val permissionHelper = PermissionHelper(this)
    val emptyProgress = 0
    /**
     * Null until a date or time picker first opens; it is sent only while the schedule switch is
     * on.
     */
    var scheduleCalendar: Calendar? = null
    /**
     * Set from the landing chooser's reply and sent as is, null when nothing was chosen.
     */
    var landingModel: SelectedLandingModel? = null
    /**
     * Mirrors the send-to-all box; when true the recipient area is hidden and an empty list is
     * sent.
     */
    var isSendToAll = false
    /**
     * Handed to the picker as its starting choice and replaced by what the picker returns.
     */
    var selectedRecipients: ArrayList<RecipientModel>? = arrayListOf()
    /**
     * The chosen image as a data URI built in onActivityResult; null until an image is read.
     */
    private var imageData: String? = null
    /**
     * The latest confirm or retry dialog; createNotification dismisses it.
     */
    private var actionDialog: AlertDialog? = null
    private lateinit var chipAdapter: RecipientChipAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_notification)
        activityComponent.inject(this)
        presenter.attachView(this)

        val message = findViewById<EditText>(R.id.et_message)
        message.addTextChangedListener(MessageTextWatcher(this))
        // The message is prefilled after its watcher is attached, so the watcher sees the
        // prefilled text too.
        findViewById<EditText>(R.id.et_title).setText(intent.getStringExtra("PARAM_NOTIFICATION_TITLE_TEXT"))
        message.setText(intent.getStringExtra("PARAM_NOTIFICATION_DETAIL_TEXT"))
        findViewById<View>(R.id.tv_add_image).setOnClickListener(AddImageClickListener(this))
        findViewById<View>(R.id.iv_image).setOnClickListener(AddImagePermissionListener(this))
        // Each toggle redraws the recipient area at once.
        findViewById<CompoundButton>(R.id.cb_send_to_all).setOnCheckedChangeListener { _, checked ->
            isSendToAll = checked
            showRecipients()
        }
        findViewById<View>(R.id.tv_select_recipients).setOnClickListener {
            // The current choice goes along so the picker opens with it ticked; the reply comes
            // back under REQUEST_RECIPIENTS.
            startActivityForResult(Intent(this, NotificationRecipientsActivity::class.java)
                    .putParcelableArrayListExtra(NotificationRecipientsActivity.PARAM_SELECTED_RECIPIENTS, selectedRecipients), REQUEST_RECIPIENTS)
        }
        // Starts empty; showRecipients fills it with names.
        chipAdapter = RecipientChipAdapter(this, arrayListOf(), true, this)
        val chips = findViewById<RecyclerView>(R.id.rv_recipients)
        chips.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        chips.adapter = chipAdapter
        findViewById<View>(R.id.tv_extra_actions).setOnClickListener(ExtraActionClickListener(this))
        findViewById<View>(R.id.cb_sms).setOnClickListener(SmsCheckClickListener(this))
        findViewById<View>(R.id.tv_landing_screen).setOnClickListener(LandingNavigationListener(this))
        findViewById<CompoundButton>(R.id.sw_schedule).setOnCheckedChangeListener(ScheduleToggleListener(this))
        val dateCallback: OnDateSetCallback = DatePickerListener(this)
        val timeCallback: OnTimeSetCallback = TimePickerListener(this)
        findViewById<View>(R.id.tv_pick_date).setOnClickListener {
            // Opens on the held calendar, or on now when none is held, which also stores that
            // calendar.
            val calendar = pickerCalendar()
            // Month is 0-based as in Calendar, so January reaches the callback as 0.
            DatePickerDialog(this, { _, year, month, day -> dateCallback.onDateSet(year, month, day) },
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        findViewById<View>(R.id.tv_pick_time).setOnClickListener {
            val calendar = pickerCalendar()
            TimePickerDialog(this, { _, hour, minute -> timeCallback.onTimeSet(hour, minute) },
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show()
        }
        findViewById<View>(ViewIds.b_done).setOnClickListener(SendNotificationClickListener(this))
    }

    /**
     * The calendar the pickers change; one set to now when none is held yet.
     */
    private fun pickerCalendar(): Calendar = scheduleCalendar ?: Calendar.getInstance().also { scheduleCalendar = it }

    /**
     * Read from the switch each time, so the confirm text, the sent time and the success toast all
     * follow its current state.
     */
    private fun isScheduled() = findViewById<CompoundButton>(R.id.sw_schedule).isChecked

    fun trackEvent(event: String) = ApiStatus.trackEvent(this, event)

    fun hasPermission(permission: String) =
            ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermissions(requestCode: Int, vararg permissions: String) =
            ActivityCompat.requestPermissions(this, arrayOf(*permissions), requestCode)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the image permission request is handled here.
        if (requestCode != REQUEST_IMAGE_PERMISSIONS) return
        // An empty result counts as refusal, and every permission asked must be granted before the
        // picker opens.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            openImagePicker()
        } else {
            showToast(getString(R.string.image_permission_needed))
        }
    }

    fun openImagePicker() {
        // Offers any image type through the system content chooser; the pick returns under
        // REQUEST_IMAGE.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE)
    }

    fun showExtraActions() {
        // Reveals the extra options and hides their opener.
        findViewById<View>(R.id.ll_extra_actions).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_extra_actions).visibility = View.GONE
    }

    fun updateScheduleDisplay() {
        // Shows the held calendar's time in the hour, minute and month-name format; it must be
        // called again after the calendar changes.
        findViewById<TextView>(ViewIds.tv_data_time_schedule).text =
                StringUtils.formatDate(scheduleCalendar?.time, getString(R.string.date_format_hour_minute_month_name))
    }

    private fun showRecipients() {
        // Send-to-all hides both the picker link and the chips.
        val visibility = if (isSendToAll) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_select_recipients).visibility = visibility
        findViewById<View>(R.id.rv_recipients).visibility = visibility
        // Chips are rebuilt in list order, with a null name as an empty chip, so a chip's position
        // equals its index in selectedRecipients.
        chipAdapter.setRecipients(ArrayList(selectedRecipients!!.map { it.getName() ?: "" }))
    }

    /**
     * Removing the second chip, for example, removes selectedRecipients[1] and redraws the chips.
     */
    override fun onItemDelete(position: Int) {
        selectedRecipients!!.removeAt(position)
        showRecipients()
    }

    /**
     * The checks passed: asks to confirm, whose action creates the notification.
     */
    fun sendNotification() {
        val message = findViewById<EditText>(R.id.et_message).text.toString()
        // The presenter checks the message and, when scheduled, the calendar; a false result stops
        // here with no dialog.
        if (!presenter.validateNotification(message, isScheduled(), scheduleCalendar)) return
        // Three chosen recipients, for example, fill recipients_count with 3; send-to-all uses the
        // everyone text instead.
        val to = if (isSendToAll) getString(R.string.everyone) else getString(R.string.recipients_count, selectedRecipients!!.size)
        // A scheduled send names its time in the confirm text, and the positive button reuses the
        // send button's label.
        showAction(if (isScheduled()) getString(R.string.confirm_schedule_notification, to, StringUtils.formatDate(scheduleCalendar?.time,
                getString(R.string.date_format_hour_minute_month_name))) else getString(R.string.confirm_send_notification, to),
                findViewById<Button>(ViewIds.b_done).text, CreateActionClickListener(this))
    }

    fun createNotification() {
        // Closes the confirm or retry dialog before the call.
        actionDialog?.dismiss()
        // Sends an empty list when sending to all, the calendar only while scheduling is on, the
        // SMS box as it stands and the image as its data URI.
        presenter.createNotification(findViewById<EditText>(R.id.et_title).text.toString(),
                findViewById<EditText>(R.id.et_message).text.toString(), isSendToAll,
                if (isSendToAll) emptyList() else selectedRecipients!!, findViewById<CompoundButton>(R.id.cb_sms).isChecked,
                landingModel, if (isScheduled()) scheduleCalendar else null, imageData)
    }

    private fun showAction(message: String, action: CharSequence, listener: View.OnClickListener) {
        // The builder gives the positive button no listener; its own listener is set after show,
        // because getButton returns the button only once the dialog is shown.
        actionDialog = AlertDialog.Builder(this).setMessage(message).setPositiveButton(action, null)
                .setNegativeButton(android.R.string.cancel, null).show()
        actionDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(listener)
    }

    override fun onSuccess() {
        // The toast text follows the schedule switch as it stands now.
        showToast(getString(if (isScheduled()) R.string.notification_scheduled else R.string.notification_sent))
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * A failed create offers its retry, which sends the form again.
     */
    override fun handleError(error: Throwable?, tag: String?, bundle: Bundle?) {
        // Only the create call offers a retry; other errors go to the base handling.
        if (tag == CreateNotificationsPresenter.API_CREATE_NOTIFICATION) {
            showAction(getString(R.string.create_notification_failed), getString(R.string.retry), CreateActionRetryClickListener(this))
        } else {
            super.handleError(error, tag, bundle)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled reply or missing data is ignored for every request code.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_LANDING -> {
                landingModel = data.getParcelableExtra("param_landing_model")
                findViewById<TextView>(R.id.tv_landing_screen).text = landingModel?.let {
                    // Joins the non-null names with commas, for example "A, B" when only a primary
                    // param is set.
                    listOfNotNull(it.name, it.primaryParam?.name, it.secondaryParam?.name).joinToString(", ")
                }
            }
            REQUEST_RECIPIENTS -> {
                // Replaces the whole list with the picker's reply.
                selectedRecipients = data.getParcelableArrayListExtra(NotificationRecipientsActivity.PARAM_SELECTED_RECIPIENTS)
                showRecipients()
            }
            REQUEST_IMAGE -> {
                // A missing uri or an unreadable stream keeps the previous image.
                val uri = data.data ?: return
                // Reads the whole file into memory; use closes the stream.
                val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
                // Falls back to image/jpeg when the type is unknown; NO_WRAP keeps the base64 text
                // on one line.
                imageData = "data:" + (contentResolver.getType(uri) ?: "image/jpeg") + ";base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
                val image = findViewById<ImageView>(R.id.iv_image)
                // The preview decodes the same bytes; for undecodable data decodeByteArray returns
                // null and the view shows no bitmap.
                image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                image.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * Of the permissions asked for, those not granted yet.
     */
    class PermissionHelper(private val activity: Activity) {
        /**
         * Keeps the order asked for; asked for A and B with A granted, it returns only B.
         */
        fun buildRequests(permissions: Array<String>): Array<String> = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
    }

    companion object {
        /**
         * Request codes that onActivityResult and onRequestPermissionsResult switch on.
         */
        const val REQUEST_LANDING = 101
        const val REQUEST_RECIPIENTS = 102
        const val REQUEST_IMAGE = 103
        const val REQUEST_IMAGE_PERMISSIONS = 346
    }
}
