/*
 * Drives ChatWindowActivity end to end against the MockWebServer of ServerRule. setUp stores a
 * token and the current user id in the app preferences and installs a dispatcher that answers from
 * the answers map. Each test opens the window, takes each recorded request in order with next(),
 * and checks the request path or body along with what the window shows. Sends go through
 * SendChatMessageService, which runService builds from the intent the window started; attachments
 * come back through a faked activity result, and failed calls are repeated by pressing the error
 * dialog's positive button.
 */
package co.classplus.app.ui.common.chat.chatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import co.classplus.app.ServerRule;
import co.classplus.app.data.model.chat.DbParticipant;
import co.classplus.app.data.model.chatV2.MessageStatus;
import co.classplus.app.data.model.chatV2.MessageV2;
import co.classplus.app.data.model.chatV2.events.TypingSocketEvent;
import co.classplus.app.di.AppComponent;
import co.classplus.app.ui.common.chat.SendChatMessageService;
import co.nedstark.ede.R;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ChatWindowActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Answers by "METHOD /path" (query left out); a number as the answer is an error status. */
    private final Map<String, String> answers = new HashMap<>();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The conversation JSON used by every page; tests replace ":5," with ":7," so that the same
     * body describes conversation 7.
     */
    private static final String CONVERSATION = "{\"conversationId\":5,\"conversationType\":2,\"conversationName\":\"Physics\","
            + "\"permissions\":{\"isMute\":0,\"canTurnOffReply\":1},\"replyStatus\":1}";

    /**
     * Builds one type-1 message from an id, a sender and a text; the text is inserted raw, so it
     * must contain no quote characters.
     */
    private static String message(int id, int userId, String text) {
        return "{\"messageId\":" + id + ",\"userId\":" + userId + ",\"messageText\":\"" + text + "\",\"messageType\":1,"
                + "\"messageTime\":\"2026-01-12T08:30:00.000Z\"}";
    }

    /**
     * Wraps any number of messages together with the conversation into the list response; page()
     * with no arguments gives an empty list, which the tests use as the end of history.
     */
    private static String page(String... messages) {
        return "{\"data\":{\"messages\":[" + String.join(",", messages) + "],\"conversation\":" + CONVERSATION + "}}";
    }

    @Before
    public void setUp() {
        // commit writes synchronously, so the token and user id are stored before the activity is
        // built; user 1 is the current user, and messages with userId 1 are the ones later
        // long-pressed on the right bubble.
        context.getSharedPreferences(AppComponent.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString("PREF_KEY_ACCESS_TOKEN", "tutor-token").putInt("PREF_KEY_CURRENT_USER_ID", 1).commit();
        rule.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The query string is cut off, so "GET
                // /v1/conversations/5/messages?lastMessageId=8" finds the same entry as the bare
                // path.
                String answer = answers.get(request.getMethod() + " " + request.getPath().split("\\?")[0]);
                // An unknown key gives 404, and an all-digit answer such as "500" becomes that
                // status; any other answer is sent as the body of a 200 response.
                if (answer == null || answer.matches("\\d+")) {
                    return new MockResponse().setResponseCode(answer == null ? 404 : Integer.parseInt(answer));
                }
                return new MockResponse().setBody(answer);
            }
        });
        // Runs AsyncTask work inline on the calling thread, so the window's background steps
        // finish before the test moves to its next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * setClass fills the target component into the caller's intent, so tests only need to add
     * extras.
     */
    private ChatWindowActivity open(Intent intent) {
        return Robolectric.buildActivity(ChatWindowActivity.class, intent.setClass(context, ChatWindowActivity.class)).setup().get();
    }

    private ChatWindowActivity openConversation(String page) {
        answers.put("GET /v1/conversations/5/messages", page);
        return open(new Intent().putExtra(ChatWindowActivity.PARAM_CONVERSATION_ID, 5));
    }

    /**
     * Reads the activity's private messages field by reflection; position 0 holds the oldest
     * message shown, and the first test expects "first" (id 8) there even though the server sent
     * id 9 first.
     */
    private MessageV2 item(ChatWindowActivity activity, int position) throws Exception {
        Field messages = ChatWindowActivity.class.getDeclaredField("messages");
        messages.setAccessible(true);
        return ((java.util.List<MessageV2>) messages.get(activity)).get(position);
    }

    /**
     * Counts items through the RecyclerView adapter rather than child views, so no layout pass is
     * needed.
     */
    private int count(ChatWindowActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_messages)).getAdapter().getItemCount();
    }

    /**
     * Waits at most two seconds for the next recorded request and fails with "no request" rather
     * than returning null, so requests are consumed strictly in the order they arrived.
     */
    private RecordedRequest next() throws Exception {
        RecordedRequest request = rule.server.takeRequest(2, java.util.concurrent.TimeUnit.SECONDS);
        if (request == null) {
            throw new AssertionError("no request");
        }
        return request;
    }

    /** Runs the send service the window started, then delivers its answer to the window. */
    private void runService(Activity activity) {
        // Takes the next queued started-service intent, so each send needs its own runService
        // call, made in the same order as the sends.
        Robolectric.buildService(SendChatMessageService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a small text file in the cache directory, so the picker result points at real content
     * that can be read.
     */
    private File file(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("content of " + name);
        }
        return file;
    }

    /**
     * Clicking attach starts a picker; returning RESULT_OK with a file Uri to that same intent
     * stands for the user choosing the file.
     */
    private void attach(ChatWindowActivity activity, File file) {
        activity.findViewById(R.id.btn_attach).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Presses the positive button of the newest dialog, which in these tests is the error dialog's
     * retry, then runs the work it posted.
     */
    private void retry() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheConversationPagesOlderMessagesUntilAnEmptyPageAndCopiesAMessage() throws Exception {
        // The server lists the messages newest first (9, then 8), and the window shows id 8,
        // "first", at position 0.
        ChatWindowActivity activity = openConversation(page(message(9, 1, "later"), message(8, 2, "first")));

        RecordedRequest request = next();
        assertEquals("/v1/conversations/5/messages", request.getPath());
        // The token stored in setUp is sent as the x-access-token header.
        assertEquals("tutor-token", request.getHeader("x-access-token"));
        assertEquals("Physics", activity.getTitle());
        assertEquals("first", item(activity, 0).getMessageText());
        assertEquals(2, count(activity));

        answers.put("GET /v1/conversations/5/messages", page());
        activity.loadOlderMessages();
        // Paging asks for messages older than the oldest one shown, id 8, through lastMessageId.
        assertEquals("/v1/conversations/5/messages?lastMessageId=8", next().getPath());
        // After the empty page, neither another loadOlderMessages nor a direct
        // presenter.loadMessages(false, 5, 8) sends anything, so the request count stays at two
        // and history counts as exhausted.
        activity.loadOlderMessages();
        activity.presenter.loadMessages(false, 5, 8);
        assertEquals(2, rule.server.getRequestCount());

        RecyclerView list = activity.findViewById(R.id.rv_messages);
        // A long press on the left bubble of the other user's message copies its text to the
        // clipboard.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_left).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sendsTextAndAttachmentsThroughTheServiceAndShowsDeliveredOrFailed() throws Exception {
        ChatWindowActivity activity = openConversation(page());
        next();
        // Response naming delivered message id 10; it is reused with 11 later for the attachment.
        String delivered = "{\"deliveredMessage\":{\"messageId\":10,\"messageCreatedAt\":\"2026-01-12T09:00:00.000Z\"}}";
        answers.put("POST /v1/conversations/5/messages", delivered);
        ((TextView) activity.findViewById(R.id.et_message)).setText("hello");
        activity.findViewById(R.id.btn_send).performClick();
        runService(activity);
        RecordedRequest request = next();
        assertEquals("/v1/conversations/5/messages", request.getPath());
        // A text message posts type 1 with only messageText.
        assertEquals("{\"messageType\":1,\"messageText\":\"hello\"}", request.getBody().readUtf8());
        // The local item keeps its position and takes the server id and the delivered status.
        assertEquals(10, item(activity, 0).getMessageId());
        assertEquals(MessageStatus.DELIVERED.getStatus(), item(activity, 0).getMessageStatus());

        // A 500 from the server leaves the second message, at position 1, marked FAILED.
        answers.put("POST /v1/conversations/5/messages", "500");
        ((TextView) activity.findViewById(R.id.et_message)).setText("again");
        activity.findViewById(R.id.btn_send).performClick();
        runService(activity);
        next();
        assertEquals(MessageStatus.FAILED.getStatus(), item(activity, 1).getMessageStatus());
        // A 200 response without a deliveredMessage also leaves the message FAILED.
        answers.put("POST /v1/conversations/5/messages", "{}"); // no delivered message
        ((TextView) activity.findViewById(R.id.et_message)).setText("third");
        activity.findViewById(R.id.btn_send).performClick();
        runService(activity);
        next();
        assertEquals(MessageStatus.FAILED.getStatus(), item(activity, 2).getMessageStatus());

        answers.put("POST /v1/attachments", "{\"url\":\"http://files/upload/1/notes.pdf\",\"format\":\"pdf\"}");
        answers.put("POST /v1/conversations/5/messages", delivered.replace("10", "11"));
        // The attachment is first uploaded to /v1/attachments and then posted as a type-2 message,
        // with the file name as text and the returned url; the two requests are read in that
        // order.
        attach(activity, file("notes.pdf"));
        runService(activity);
        assertTrue(next().getBody().readUtf8().contains("n4hek8ug"));
        assertEquals("{\"messageType\":2,\"messageText\":\"notes.pdf\",\"attachmentUrl\":\"http://files/upload/1/notes.pdf\"}",
                next().getBody().readUtf8());
        MessageV2 attachment = item(activity, 3);
        assertEquals(MessageStatus.DELIVERED.getStatus(), attachment.getMessageStatus());
        // The presenter keeps the local path under the delivered id 11, and it matches the path
        // stored on the message itself.
        assertEquals(attachment.getMessageAttachmentLocalPath(), activity.presenter.getMessageLocalPath(11));
        // The extension is taken from the file name including its dot.
        assertEquals(".pdf", activity.presenter.getMessageLocalExtension(attachment));
        attach(activity, file("notes")); // in a folder named with dots
        // The result is empty rather than taken from the dotted folder name, which shows that only
        // the file's own name is searched for a dot.
        assertEquals("", activity.presenter.getMessageLocalExtension(item(activity, 4)));
    }

    @Test
    public void startsAConversationWithAParticipantThenSendsThePendingAttachmentAndRetriesPerTag() throws Exception {
        // Opening with a participant instead of a conversation id makes the window look up the
        // conversation for user 3 first, and that first lookup fails with 500.
        DbParticipant participant = new DbParticipant();
        participant.setUserId(3);
        participant.setName("Pat");
        answers.put("GET /v1/conversations/participant/3", "500");
        ChatWindowActivity activity = open(new Intent().putExtra(ChatWindowActivity.PARAM_PARTICIPANT, participant));
        next();
        // The retried lookup answers isExisting 0, so the window still has no conversation and the
        // next attachment must create one first.
        answers.put("GET /v1/conversations/participant/3", "{\"conversationDetail\":{\"isExisting\":0,\"conversationId\":-1}}");
        retry();
        assertEquals("/v1/conversations/participant/3", next().getPath());

        answers.put("POST /v1/conversations", "500");
        // Attaching here first posts a conversation create with participant 3; because it fails,
        // no send service starts and the file stays pending.
        attach(activity, file("plan.pdf"));
        assertTrue(next().getBody().readUtf8().contains("\"participantList\":[3]"));
        assertNull(shadowOf(activity).getNextStartedService());
        answers.put("POST /v1/conversations", "{\"conversationDetail\":{\"isExisting\":0,\"conversationId\":7}}");
        answers.put("GET /v1/conversations/7/messages", page().replace(":5,", ":7,"));
        // The retry repeats the create; the new id 7 is then used to load messages and to start
        // the service for the pending attachment with conversationId 7.
        retry();
        assertEquals("POST /v1/conversations", next().getRequestLine().replace(" HTTP/1.1", ""));
        assertEquals("/v1/conversations/7/messages", next().getPath());
        MessageV2 pending = shadowOf(activity).getNextStartedService().getParcelableExtra("param_message");
        assertEquals(7, pending.getConversationId());
        // The pending attachment already shows as one row.
        assertEquals(1, count(activity));

        answers.put("POST /v1/conversations/update", "{}");
        answers.put("GET /v1/conversations/7", "500");
        // Clearing posts an update and then reloads the conversation; the reload fails with 500,
        // and both requests are consumed before the count is recorded.
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        next();
        next();
        int requests = rule.server.getRequestCount();
        answers.put("GET /v1/conversations/7", "{\"conversationResponse\":{\"conversationList\":[" + CONVERSATION.replace(":5,", ":7,") + "]}}");
        // The retry repeats only the failed GET, not the update, so exactly one more request
        // arrives.
        retry();
        assertEquals("/v1/conversations/7", next().getPath());
        assertEquals(requests + 1, rule.server.getRequestCount());
    }

    @Test
    public void menuSendsTheKeyOfEachOptionAndDeletesChosenMessages() throws Exception {
        ChatWindowActivity activity = openConversation(page(message(8, 1, "mine")));
        next();
        answers.put("POST /v1/conversations/permissions", "{}");
        answers.put("POST /v1/conversations/update", "{}");
        answers.put("POST /v1/conversations/messages/delete", "{}");
        answers.put("GET /v1/conversations/5", "{\"conversationResponse\":{\"conversationList\":[" + CONVERSATION + "]}}");
        // Each pair holds an R.id field name, looked up by reflection, and the fragment that its
        // update body must contain.
        String[][] options = {{"action_mute", "isMute\":1"}, {"action_reply", "replyStatus\":0"},
                {"action_clear", "clearConversation\":1"}};
        for (String[] option : options) {
            shadowOf(activity).clickMenuItem(R.id.class.getField(option[0]).getInt(null));
            // Each option posts conversationId 5 with its one key, after which the window reloads
            // the conversation with GET /v1/conversations/5.
            assertEquals("{\"conversationId\":5,\"" + option[1] + "}", next().getBody().readUtf8());
            assertEquals("/v1/conversations/5", next().getPath());
        }
        // After action_clear the message list is empty.
        assertEquals(0, count(activity));

        // Puts message 8 back so it can be selected; its userId 1 places it in the right bubble.
        activity.showMessages(true, new java.util.ArrayList<>(java.util.Collections.singletonList(
                new Gson().fromJson(message(8, 1, "mine"), MessageV2.class))));
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.rv_messages)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.ll_right).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.action_delete_messages);
        // The selected id is sent in messageIdList, and the row is also removed locally.
        assertEquals("{\"conversationId\":5,\"messageIdList\":[8]}", next().getBody().readUtf8());
        assertEquals(0, count(activity));

        // Consumes one more request that follows the message delete, so the next read is the chat
        // delete.
        next();
        shadowOf(activity).clickMenuItem(R.id.action_delete_chat);
        assertEquals("{\"conversationId\":5,\"deleteConversation\":1}", next().getBody().readUtf8());
        // Deleting the whole chat finishes the window.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensAnAttachmentFromItsOwnPathThenItsStoredPathThenTheDownloadFolder() throws Exception {
        // Clears FileProvider's static sCache by reflection, so nothing cached by an earlier test
        // is used with this test's folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ChatWindowActivity activity = openConversation(page());
        MessageV2 message = new Gson().fromJson("{\"messageId\":4,\"messageAttachmentUrl\":\"http://f/upload/2/c.pdf\"}", MessageV2.class);
        // All three candidate files exist in the download folder, so each lookup step has a file
        // to find.
        String folder = app.deeplink.FileUtils.getDownloadFolderPath(activity);
        for (String name : new String[]{"a.pdf", "b.pdf", "c.pdf"}) {
            new File(folder, name).createNewFile();
        }
        message.setMessageAttachmentLocalPath(folder + "a.pdf");
        activity.presenter.saveMessageLocalPath(4, folder + "b.pdf");
        String[] expected = {"a.pdf", "b.pdf", "c.pdf"};
        // a.pdf comes from the message's own local path. Once that path is nulled, b.pdf comes
        // from the path saved under id 4. Once the id becomes 5, which has no saved path, c.pdf is
        // found in the download folder under the URL's last segment.
        for (String name : expected) {
            activity.presenter.showAttachment(message);
            assertEquals(name, shadowOf(activity).getNextStartedActivity().getData().getLastPathSegment());
            message.setMessageAttachmentLocalPath(null);
            if (name.equals("b.pdf")) {
                message.setMessageId(5);
            }
        }
    }

    @Test
    public void showsTypingForThisConversationOnly() {
        ChatWindowActivity activity = openConversation(page());
        activity.onTypingEvent(new Gson().fromJson("{\"conversationId\":6,\"userName\":\"Sam\"}", TypingSocketEvent.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", activity.textViewChatsSubTitle.getText().toString());
        activity.onTypingEvent(new Gson().fromJson("{\"conversationId\":5,\"userName\":\"Sam\"}", TypingSocketEvent.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sam is typing...", activity.textViewChatsSubTitle.getText().toString());
    }
}
