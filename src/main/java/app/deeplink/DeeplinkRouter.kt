/*
 * Turns a DeeplinkModel, whose screen string names a destination and whose paramOne to paramThree
 * carry its arguments, into an Intent or an in-place action. handleDeeplink is the entry point: it
 * deals with email, FAQ, help, chat and small-image screens itself and passes every other screen
 * to resolveIntent, then starts the Intent it gets back. resolveIntent reads the stored hash,
 * which setHash writes, so setHash must run first for "{hash}" placeholders in links to be filled.
 * Any empty or unknown input ends at CheckUserActivity, so resolveIntent always returns an Intent.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_DIAL
import android.content.Intent.ACTION_VIEW
import android.net.Uri
import android.text.TextUtils
import app.ui.imagedialog.ImageDialog
import co.classplus.app.data.model.common.deeplink.DeeplinkModel
import co.classplus.app.data.model.jwplayer.HelpVideoData
import co.classplus.app.ui.common.aboutus.CommonWebViewActivity
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.classplus.app.ui.common.checkUser.CheckUserActivity
import co.classplus.app.ui.common.counselling.CounsellingActivity
import co.classplus.app.ui.common.creditmanagement.CreditManagementActivity
import co.classplus.app.ui.common.freeresources.FreeResourcesActivity
import co.classplus.app.ui.common.fullscreen.FullScreenActivity
import co.classplus.app.ui.common.jwplayer.JWPlayerActivity
import co.classplus.app.ui.common.notifications.create.CreateNotificationsActivity
import co.classplus.app.ui.common.profile.EditProfileActivity
import co.classplus.app.ui.common.settings.SettingsActivity
import co.classplus.app.ui.common.videostore.batchdetail.ContentActivity
import co.classplus.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.classplus.app.ui.student.cms.web.CMSWebviewActivity
import co.classplus.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.classplus.app.ui.tutor.enquiry.list.EnquiriesActivity
import co.classplus.app.ui.tutor.feemanagement.PaymentsActivity
import co.classplus.app.ui.tutor.referearn.ReferEarnActivity
import co.classplus.app.ui.tutor.signups.SignUpsActivity
import com.freshchat.consumer.sdk.ConversationOptions
import com.freshchat.consumer.sdk.FaqOptions
import com.freshchat.consumer.sdk.FaqOptions.FilterType.CATEGORY
import com.freshchat.consumer.sdk.Freshchat
import com.google.gson.Gson
import com.razorpay.R
import io.intercom.android.sdk.Intercom
import java.net.URLEncoder

object DeeplinkRouter {

    /**
     * Shared by every caller of this object. It stays empty until setHash is called, and while it
     * is empty any "{hash}" placeholder is left in the URL unchanged.
     */
    private var hash = ""

    /**
     * Maps the screen key to an Intent and never starts it; the caller decides when to launch it.
     * Every branch returns, and a key with no branch falls through to the CheckUserActivity Intent
     * at the end.
     */
    fun resolveIntent(context: Context, deepLinkModel: DeeplinkModel, roleType: Int? = null): Intent {

        when (deepLinkModel.screen) {
            "SCREEN_HOME" -> {
                return Intent(context, CheckUserActivity::class.java)
            }
            "SCREEN_STORE" -> {
                // The home screen is reused with a tab name extra, so store, reports, timetable
                // and chats all open CheckUserActivity on a chosen tab.
                return Intent(context, CheckUserActivity::class.java).putExtra("PARAM_TAB_NAME", ApiStatus.HOME_TABS.STORE.value)
            }
            "UTIL_WEBVIEW" -> {
                return if (deepLinkModel.paramOne == null || TextUtils.isEmpty(deepLinkModel.paramOne)) {
                    Intent(context, CheckUserActivity::class.java)
                } else {
                    // Fill the "{hash}" placeholder with the stored hash, if one is set
                    deepLinkModel.paramOne?.let {
                        if (it.indexOf("{hash}") > -1) {
                            if (!hash.isEmpty()) {
                                deepLinkModel.paramOne = it.replace("{hash}", hash)
                            }
                        }
                    }
                    return Intent(context, CommonWebViewActivity::class.java)
                            .putExtra("PARAM_URL", deepLinkModel.paramOne)
                }
            }
            "UTIL_APP_LINK", "UTIL_BROWSER" -> {
                // Unlike UTIL_WEBVIEW, this branch opens the link in an outside app through
                // ACTION_VIEW rather than the in-app web view, and it applies the same placeholder
                // rule first.
                if (!TextUtils.isEmpty(deepLinkModel.paramOne)) {
                    // Fill the "{hash}" placeholder with the stored hash, if one is set
                    if (deepLinkModel.paramOne!!.indexOf("{hash}") > -1 && !TextUtils.isEmpty(hash)) {
                        deepLinkModel.paramOne = deepLinkModel.paramOne!!.replace("{hash}", hash)
                    }
                    val intent = Intent(ACTION_VIEW)
                    intent.data = Uri.parse(deepLinkModel.paramOne)
                    return intent
                }
                return Intent(context, CheckUserActivity::class.java)
            }
            "SCREEN_BATCH_RESOURCES", "SCREEN_DOUBTS" -> {
                return Intent(context, CheckUserActivity::class.java)
            }
            "SCREEN_MATERIAL" -> {
                return Intent(context, FreeResourcesActivity::class.java)
            }
            "SCREEN_REPORTS" -> {
                return Intent(context, CheckUserActivity::class.java).putExtra("PARAM_TAB_NAME", ApiStatus.HOME_TABS.REPORTS.value)
            }
            "SCREEN_TIMETABLE" -> {
                return Intent(context, CheckUserActivity::class.java).putExtra("PARAM_TAB_NAME", ApiStatus.HOME_TABS.TIME_TABLE.value)
            }
            "SCREEN_APP_DOWNLOADS" -> {
                return Intent(context, SignUpsActivity::class.java)
            }
            "SCREEN_ENQUIRY" -> {
                return Intent(context, EnquiriesActivity::class.java)
            }
            "SCREEN_PAYMENTS" -> {
                return Intent(context, PaymentsActivity::class.java)
            }
            "SCREEN_CHATS" -> {
                return Intent(context, CheckUserActivity::class.java).putExtra("PARAM_TAB_NAME", ApiStatus.HOME_TABS.CHATS.value)
            }
            "SCREEN_PROFILE" -> {
                return Intent(context, EditProfileActivity::class.java)
            }
            "UTIL_VIDEO" -> {
                return if (!TextUtils.isEmpty(deepLinkModel.paramOne)) {
                    // The raw paramOne is not passed on; StringUtils.extractVideoId derives the id
                    // that PlayVideoActivity receives.
                    Intent(context, PlayVideoActivity::class.java).putExtra("param_video_id", StringUtils.extractVideoId(deepLinkModel.paramOne))
                } else {
                    Intent(context, CheckUserActivity::class.java)
                }
            }
            "UTIL_PHONE" -> {
                return if (TextUtils.isEmpty(deepLinkModel.paramOne)) {
                    Intent(context, CheckUserActivity::class.java)
                } else {
                    // If getDialIntent returns null, or if no installed app can handle
                    // ACTION_DIAL, the link falls back to the home screen rather than returning an
                    // Intent that would fail to launch.
                    val intent = getDialIntent(deepLinkModel.paramOne!!) ?: return Intent(context, CheckUserActivity::class.java)
                    if (intent.resolveActivity(context.packageManager) != null) {
                        return intent
                    } else {
                        return Intent(context, CheckUserActivity::class.java)
                    }
                }
            }
            "UTIL_WHATSAPP" -> {
                // Here paramOne is the message and paramTwo is the phone number, which is the
                // opposite order from most branches. The message is form-encoded, so "hi there"
                // becomes "hi+there". A missing phone number leaves an empty "phone=" parameter.
                val msg = deepLinkModel.paramOne ?: ""
                val whatsAppLink = "https://api.whatsapp.com/send?phone=" + (deepLinkModel.paramTwo
                        ?: "") + "&text=" + msg.let {
                    URLEncoder.encode(it, "UTF-8")
                }
                val intent = Intent(ACTION_VIEW)
                intent.data = Uri.parse(whatsAppLink)
                return intent
            }
            "UTIL_STORE" -> {
                val appPackageName = deepLinkModel.paramOne
                return Intent(ACTION_VIEW, Uri.parse("market://details?id=" + (appPackageName
                        ?: "")))
            }
            "SCREEN_SETTINGS" -> {
                return Intent(context, SettingsActivity::class.java)
            }
            "UTIL_TEST" -> {
                // A null paramOne becomes an empty string, so CMSWebviewActivity always receives
                // the extra.
                return Intent(context, CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", deepLinkModel.paramOne ?: "")
            }
            "SCREEN_CREDIT" -> {
                return Intent(context, CreditManagementActivity::class.java)
            }
            "SCREEN_CHAMPIONS" -> {
                return Intent(context, CounsellingActivity::class.java)
            }
            "UTIL_SURVEY_MONKEY" -> {
                // The survey hash goes to the home screen as an extra and is not substituted into
                // any URL.
                return Intent(context, CheckUserActivity::class.java).putExtra("PARAM_SURVEY_HASH", deepLinkModel.paramOne ?: "")
            }
            "COURSE_DETAILS" -> {
                // paramOne must be numeric. A null value sends a null course id, and text such as
                // "12a" throws NumberFormatException before any Intent is returned. The four
                // COURSE_* branches below follow the same rule and differ only in the tab label,
                // which comes from string resources.
                return Intent(context, OnlineBatchDetailActivity::class.java).putExtra("PARAM_COURSE_ID", deepLinkModel.paramOne?.toInt()).putExtra("PARAM_COURSE_NAME", deepLinkModel.paramTwo)
            }
            "COURSE_STUDENTS" -> {
                return Intent(context, OnlineBatchDetailActivity::class.java).putExtra("PARAM_COURSE_ID", deepLinkModel.paramOne?.toInt()).putExtra("PARAM_COURSE_NAME", deepLinkModel.paramTwo).putExtra("PARAM_TAB", context.getString(co.nedstark.ede.R.string.view_pager_batch_details_students))
            }
            "COURSE_ANNOUNCEMENTS" -> {
                return Intent(context, OnlineBatchDetailActivity::class.java).putExtra("PARAM_COURSE_ID", deepLinkModel.paramOne?.toInt()).putExtra("PARAM_COURSE_NAME", deepLinkModel.paramTwo).putExtra("PARAM_TAB", context.getString(co.nedstark.ede.R.string.view_pager_batch_details_announcements))
            }
            "COURSE_CONTENT" -> {
                return Intent(context, OnlineBatchDetailActivity::class.java).putExtra("PARAM_COURSE_ID", deepLinkModel.paramOne?.toInt()).putExtra("PARAM_COURSE_NAME", deepLinkModel.paramTwo).putExtra("PARAM_TAB", context.getString(co.nedstark.ede.R.string.view_pager_batch_details_content))
            }
            "COURSE_UPDATES" -> {
                return Intent(context, OnlineBatchDetailActivity::class.java).putExtra("PARAM_COURSE_ID", deepLinkModel.paramOne?.toInt()).putExtra("PARAM_COURSE_NAME", deepLinkModel.paramTwo).putExtra("PARAM_TAB", context.getString(co.nedstark.ede.R.string.view_pager_batch_details_updates))
            }
            "SCREEN_REFER" -> {
                return Intent(context, ReferEarnActivity::class.java)
            }
            "CONTENT_DETAILS" -> {
                // paramOne is the folder id and paramTwo the course id, and both are parsed with
                // toInt under the same null and number rules. The amount is always sent as -1.
                return Intent(context, ContentActivity::class.java).putExtra("PARAM_FOLDER_ID", deepLinkModel.paramOne?.toInt()).putExtra("PARAM_COURSE_ID", deepLinkModel.paramTwo?.toInt()).putExtra("PARAM_AMOUNT", -1)
            }
            "CHAT_DETAILS" -> {
                // Both ids are parsed as integers. paramThree is sent as it is and becomes the
                // text that starts out in the chat window.
                return Intent(context, ChatWindowActivity::class.java).putExtra("PARAM_CONVERSATION_ID", deepLinkModel.paramOne?.toInt()).putExtra("PARAM_USER_ID", deepLinkModel.paramTwo?.toInt()).putExtra("PARAM_DEFAULT_TEXT", deepLinkModel.paramThree)
            }
            "SCREEN_SETTINGS" -> {
                return Intent(context, SettingsActivity::class.java)
            }
            "JW_PLAYER_VIDEOS" -> {
                return Intent(context, JWPlayerActivity::class.java).putExtra("PARAM_URL", deepLinkModel.paramOne).putExtra("PARAM_KEY", deepLinkModel.paramTwo)
            }
            "UTIL_FULL_SCREEN" -> {
                // The whole model is serialized to JSON, so FullScreenActivity receives every
                // field, including any paramOne that a placeholder branch changed earlier.
                return Intent(context, FullScreenActivity::class.java).putExtra("PARAM_DEEP_LINK", Gson().toJson(deepLinkModel))
            }
            "CREATE_NOTIFICATIONS" -> {
                return Intent(context, CreateNotificationsActivity::class.java).putExtra("PARAM_NOTIFICATION_TITLE_TEXT", deepLinkModel.paramOne).putExtra("PARAM_NOTIFICATION_DETAIL_TEXT", deepLinkModel.paramTwo)
            }
        }
        // This also catches the keys that only handleDeeplink handles in place, such as
        // UTIL_EMAIL, if they are passed to resolveIntent directly.
        return Intent(context, CheckUserActivity::class.java)
    }

    /**
     * Uses the same PARAM_URL and PARAM_KEY extras as the JW_PLAYER_VIDEOS deeplink, and starts
     * the activity at once instead of returning the Intent.
     */
    fun openHelpVideo(context: Context, videoData: HelpVideoData) {
        context.startActivity(Intent(context, JWPlayerActivity::class.java)
                .putExtra("PARAM_KEY", videoData.id)
                .putExtra("PARAM_URL", videoData.url))
    }

    /**
     * Only builds a "tel:" URI; the phone number is not checked or formatted. Any exception while
     * building is printed and turns into null, which resolveIntent handles by falling back to the
     * home screen.
     */
    fun getDialIntent(phoneNo: String): Intent? {
        try {
            val intent = Intent(ACTION_DIAL)
            intent.data = Uri.parse("tel:$phoneNo")
            return intent
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The screens handled here need the running context to show dialogs or third-party support
     * screens, or to open email. Everything else is resolved to an Intent and started right away.
     */
    fun handleDeeplink(context: Context, deeplinkData: DeeplinkModel, roleType: Int?) {
        when (deeplinkData.screen) {
            "UTIL_EMAIL" -> {
                if (!TextUtils.isEmpty(deeplinkData.paramOne)) {
                    // Does nothing when paramOne is null or empty, so the user stays where they
                    // are.
                    ClipboardUtils.openEmail(context, deeplinkData.paramOne)
                }
            }
            "SCREEN_FAQ" -> {
                // SCREEN_FAQ and SCREEN_HOW are handled the same way.
                openFaq(context, roleType)
            }
            "SCREEN_HOW" -> {
                openFaq(context, roleType)
            }
            "SCREEN_HELP" -> {
                openHelpSupport(context, roleType)
            }
            "SCREEN_HELP_CHAT" -> {
                openChatSupport(context, roleType)
            }
            "UTIL_SMALL_SCREEN" -> {
                if (!TextUtils.isEmpty(deeplinkData.paramOne)) {
                    // The dialog receives the whole model, and it is shown only when paramOne is
                    // present.
                    ImageDialog(context, deeplinkData).show()
                }
            }
            else -> {
                context.startActivity(resolveIntent(context, deeplinkData, roleType))
            }
        }
    }

    /**
     * The role chooses which FAQ tag to filter by and which analytics event to send. A null or
     * unlisted roleType adds no tag and sends no event, but the FAQ screen still opens.
     */
    fun openFaq(context: Context, roleType: Int?) {
        val tags = arrayListOf<String>()
        when (roleType) {
            ApiStatus.ROLE_TYPE.TUTOR.value -> {
                tags.add("faqandroid")
                // Only the tutor branch also calls logEvent. Students and parents share one event
                // name and differ only in their tag.
                ApiStatus.logEvent("FAQ tutor click")
                ApiStatus.trackEvent(context, "FAQ tutor click")
            }
            ApiStatus.ROLE_TYPE.STUDENT.value -> {
                tags.add("faqandroidstudent")
                ApiStatus.trackEvent(context, "FAQ student/parent click")
            }
            ApiStatus.ROLE_TYPE.PARENT.value -> {
                tags.add("faqandroidparent")
                ApiStatus.trackEvent(context, "FAQ student/parent click")
            }
        }
        // All contact-us entry points are turned off, so this screen shows only FAQs.
        val faqOptions = FaqOptions().showContactUsOnAppBar(false)
                .showContactUsOnFaqScreens(false)
                .showContactUsOnFaqNotHelpful(false)
                .filterByTags(tags, "FAQ", CATEGORY)
        Freshchat.showFAQs(context, faqOptions)
    }

    fun openChatSupport(context: Context, roleType: Int?) {
        // Tutors get the Intercom message composer with empty starting text. Every other role,
        // including null, gets Freshchat conversations filtered by the "support" tag and titled
        // with the app name.
        if (roleType == ApiStatus.ROLE_TYPE.TUTOR.value) {
            Intercom.client().displayMessageComposer("")
        } else {
            val tags = arrayListOf<String>()
            tags.add("support")
            val conversationOptions = ConversationOptions().filterByTags(tags, context.getString(R.string.app_name))
            Freshchat.showConversations(context, conversationOptions)
        }
    }

    fun openHelpSupport(context: Context, roleType: Int?) {
        when (roleType) {
            ApiStatus.ROLE_TYPE.TUTOR.value -> {
                // The event is sent only on the tutor path. In contrast to openChatSupport, tutors
                // here get the full Intercom messenger, not the composer.
                ApiStatus.sendEvent(context, "H&S Side Menu Click")
                Intercom.client().displayMessenger()
            }
            else -> {
                // This Freshchat path is the same as the non-tutor path in openChatSupport.
                val tags = arrayListOf<String>()
                tags.add("support")
                val conversationOptions = ConversationOptions().filterByTags(tags, context.getString(R.string.app_name))
                Freshchat.showConversations(context, conversationOptions)
            }
        }
    }

    /**
     * The new value replaces the old one for every later resolveIntent call. Passing an empty
     * string turns placeholder substitution off.
     */
    fun setHash(hash: String) {
        this.hash = hash
    }
}
