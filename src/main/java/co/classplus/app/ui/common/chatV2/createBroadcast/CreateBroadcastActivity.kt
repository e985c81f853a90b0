/*
 * Gathers the recipients, the draft text and at most one attachment, then sends them through the
 * presenter. Text alone is sent at once. A message with an attachment first uploads the file
 * through AttachmentUploader on an RxJava io thread, and the outcome goes to
 * BroadcastAttachmentCallback on the main thread. Picked files are first copied into cacheDir and
 * voice notes are recorded there, so the attachment's url is always a local path the uploader can
 * open as a File. onSuccess returns RESULT_OK and closes the screen.
 */
package co.classplus.app.ui.common.chatV2.createBroadcast

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.broadcast.AttachmentDeletedListener
import app.chat.broadcast.BroadcastAttachmentCallback
import app.chat.broadcast.BroadcastPresenter
import app.chat.broadcast.BroadcastView
import app.chat.broadcast.RecordTouchListener
import app.deeplink.ApiStatus
import app.deeplink.AttachmentUploader
import app.upload.UploadCallback
import co.classplus.app.data.model.chat.Message
import co.classplus.app.data.model.chatV2.ChatUser
import co.classplus.app.data.model.notices.history.Attachment
import co.classplus.app.ui.base.BaseActivity
import co.classplus.app.ui.base.BasePresenter
import co.classplus.app.ui.base.Selectable
import co.classplus.app.ui.tutor.composemessage.AttachmentsAdapter
import co.nedstark.ede.R
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

/**
 * One message to each of the chosen users (PARAM_SELECTED_LIST): text (extra_message to start
 * with) and one attachment, a picked file (extra_attachment, a local path, to start with) or a voice
 * note recorded while the record button is held (where the org allows voice notes). An attachment
 * is uploaded first, then the message is sent with its URL.
 */
class CreateBroadcastActivity : BaseActivity(), BroadcastView {
    /**
     * This is set by activityComponent.inject in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: BroadcastPresenter<BroadcastView>
    lateinit var selectedItems: ArrayList<ChatUser>
    /**
     * The list is shared with the AttachmentsAdapter and holds zero or one items, because
     * setAttachment clears it first.
     */
    val attachments = ArrayList<Attachment>()
    var adapter: AttachmentsAdapter? = null
    /**
     * Set by startRecording and cleared by stopRecording; onDestroy checks it to end an unfinished
     * recording.
     */
    var isRecording = false
    private var recorder: MediaRecorder? = null
    private var voiceNote: File? = null
    private var progressDialog: ProgressDialog? = null
    private lateinit var messageText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_broadcast)
        @Suppress("UNCHECKED_CAST")
        selectedItems = intent.getSerializableExtra("PARAM_SELECTED_LIST") as ArrayList<ChatUser>? ?: ArrayList()
        findViewById<TextView>(R.id.tv_recipients).text = getString(R.string.broadcast_to, selectedItems.joinToString { it.name ?: "" })
        messageText = findViewById(R.id.et_message)
        messageText.setText(intent.getStringExtra("extra_message"))
        // This runs before the adapter exists, so the adapter?. call does nothing here. The
        // adapter still shows the item because it is built on the same list.
        intent.getStringExtra("extra_attachment")?.let { setAttachment(it) }
        adapter = AttachmentsAdapter(attachments, AttachmentDeletedListener(this))
        findViewById<RecyclerView>(R.id.rv_attachments).apply {
            layoutManager = LinearLayoutManager(this@CreateBroadcastActivity)
            adapter = this@CreateBroadcastActivity.adapter
        }
        activityComponent.inject(this)
        presenter.attachView(this)
        findViewById<View>(R.id.btn_attach).setOnClickListener {
            // CATEGORY_OPENABLE limits the picker to content that openInputStream can read in
            // copyToCache.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_FILE)
        }
        findViewById<View>(R.id.btn_record).apply {
            // The voice-note flag of the org settings
            visibility = if ((presenter as BasePresenter<*>).dataManager.voiceNoteFlag == ApiStatus.STATUS.YES.value) View.VISIBLE else View.GONE
            setOnTouchListener(RecordTouchListener(this@CreateBroadcastActivity, null))
        }
        findViewById<View>(R.id.btn_send).setOnClickListener { send() }
    }

    /** The one attachment of the message; a new one takes the place of the last. */
    private fun setAttachment(path: String) {
        attachments.clear()
        attachments.add(Attachment().apply { url = path })
        adapter?.notifyDataSetChanged()
    }

    fun buildMessage(url: String?) = Message().apply {
        // For example, buildMessage(null) gives type 1 with no URL, and a URL gives type 2; the
        // text is trimmed either way.
        messageType = if (url == null) 1 else 2
        message = messageText.text.toString().trim()
        attachmentUrl = url
    }

    private fun send() {
        val attachment = attachments.firstOrNull()
        if (attachment == null) {
            // Blank text is refused only when there is no attachment; an attachment may go out
            // with empty text.
            if (messageText.text.isBlank()) return showMessage(getString(R.string.broadcast_empty))
            showProgress()
            @Suppress("UNCHECKED_CAST")
            presenter.sendBroadcast(selectedItems as ArrayList<Selectable>, buildMessage(null), "")
            return
        }
        // showProgressDialog dismisses any earlier dialog, so this one replaces it.
        showProgressDialog(getString(R.string.broadcast_step_upload), getString(R.string.broadcast_uploading))
        val callback = BroadcastAttachmentCallback(this)
        // The url holds a local path set by setAttachment, which is why it can be opened as a
        // File.
        val uploader = AttachmentUploader(File(attachment.url), UPLOAD_PRESET)
        // The upload runs off the main thread; its outcome is handed to the callback on it.
        uploader.setCallback(object : UploadCallback {
            override fun onAttachmentUploaded(attachment: Attachment) = runOnUiThread { callback.onAttachmentUploaded(attachment) }
            override fun onUploadFailed(e: Exception) = runOnUiThread { callback.onUploadFailed(e) }
        })
        // send() returns at once while the upload runs on an io thread, and the dialog stays open
        // until the callback acts.
        Completable.fromAction { uploader.upload() }.subscribeOn(Schedulers.io()).subscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, another request code or a missing URI leaves the current attachment as
        // it was.
        if (requestCode == REQUEST_FILE && resultCode == RESULT_OK && uri != null) copyToCache(uri)?.let { setAttachment(it.path) }
    }

    private fun copyToCache(uri: Uri): File? = try {
        val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment!!
        // Taking File(name).name drops any directories in the display name, so "docs/a.pdf" lands
        // at cacheDir/a.pdf. A later file with the same name overwrites that copy.
        val file = File(cacheDir, File(name).name)
        // The copy is skipped when the URI already points at the target file, which would
        // otherwise be read and overwritten at the same time.
        if (file.path != uri.path) contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    } catch (e: IOException) {
        showMessage(getString(R.string.chat_attach_failed))
        null
    }

    /** Starts a voice note, once the microphone may be used (asked for otherwise). */
    fun startRecording() {
        // Without the permission this call only asks for it and starts no recording.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_AUDIO)
            return
        }
        // The timestamp gives each voice note its own file.
        val file = File(cacheDir, "voice_note_${System.currentTimeMillis()}.m4a")
        @Suppress("DEPRECATION")
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.path)
            prepare()
            start()
        }
        voiceNote = file
        isRecording = true
        showMessage(getString(R.string.broadcast_recording))
    }

    /** Ends the voice note, which becomes the attachment; one too short to hold sound is dropped. */
    fun stopRecording() {
        // The flag is cleared first, so a later onDestroy does not stop the recorder a second
        // time.
        isRecording = false
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured. In
            // that case the file is deleted and the earlier attachment is kept.
            recorder?.stop()
            voiceNote?.let { setAttachment(it.path) }
        } catch (e: RuntimeException) {
            voiceNote?.delete()
        }
        // The recorder is released whether or not stop succeeded.
        recorder?.release()
        recorder = null
    }

    fun showMessage(message: String) = showToast(message)

    fun showProgressDialog(title: String, message: String) {
        hideProgress()
        progressDialog = ProgressDialog.show(this, title, message)
    }

    override fun showProgress() = showProgressDialog("", getString(R.string.broadcast_sending))

    override fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** The broadcast was sent. */
    override fun onSuccess() {
        super.onSuccess()
        // The caller gets RESULT_OK before the screen finishes.
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        // Stopping here releases the microphone, and a valid note still becomes the attachment
        // while the screen closes.
        if (isRecording) stopRecording()
        hideProgress()
        presenter.detachView()
        super.onDestroy()
    }

    companion object {
        /**
         * These codes tell apart the file picker's result and the microphone permission request.
         */
        const val REQUEST_FILE = 7
        const val REQUEST_AUDIO = 8
        /**
         * This value is passed to AttachmentUploader with every file.
         */
        const val UPLOAD_PRESET = "n4hek8ug"
    }
}
