/*
 * Drives the chat screens end to end against a mock HTTP server: the recipient picker, group
 * creation and editing, broadcasts, the filters list, and the conversation list adapter. Every
 * request is answered from the `answers` map by the dispatcher installed in `setUp`. `find` then
 * reads the recorded requests in arrival order to check what was sent. Each test fills `answers`
 * before opening an activity, because screens fetch during `setup()`. The test's UI helpers click,
 * type and lay out list rows, and `rule.time` moves the clock that delayed searches wait on.
 */
package app.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import co.classplus.app.ServerRule;
import co.classplus.app.data.model.chatV2.ChatUser;
import co.classplus.app.data.model.chatV2.Conversation;
import co.classplus.app.data.model.chatV2.events.OnlineOfflineSocketEvent;
import co.classplus.app.data.model.chatV2.events.TypingSocketEvent;
import co.classplus.app.di.AppComponent;
import co.classplus.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.classplus.app.ui.common.chat.chatwindow.ShowAllFiltersActivity;
import co.classplus.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity;
import co.classplus.app.ui.common.chatV2.createGroup.CreateGroupActivity;
import co.classplus.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity;
import co.nedstark.ede.R;

import app.chat.conversation.FilterExtras;
import app.chat.recipient.RecipientScrollListener;
import chat.conversationlist.ConversationListAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileWriter;
import java.util.*;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ChatRecipientsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The first key in the request line ("GET /x?y=1") gives the answer. */
    private final Map<String, String> answers = new LinkedHashMap<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @Before
    public void setUp() {
        // The user id 7 stored here is what the broadcast test reads back through
        // `presenter.getUserId()`; `commit` writes synchronously so the value is in place before
        // any activity is built.
        context.getSharedPreferences(AppComponent.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putInt("PREF_KEY_VOICE_NOTE_FLAG", 1).putInt("PREF_KEY_CURRENT_USER_ID", 7).commit();
        rule.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if ((request.getMethod() + " " + request.getPath()).contains(answer.getKey())) {
                        // Reparsing lets answers use unquoted keys and single quotes, and sends
                        // them as strict JSON, so "{a:'b'}" goes out as {"a":"b"}.
                        return new MockResponse().setBody(JsonParser.parseString(answer.getValue()).toString());
                    }
                }
                // A request that matches no key gets 404, which is how a removed answer makes a
                // call fail.
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // `setup()` runs create, start and resume, so any fetch the screen makes on opening has
        // already been sent when this returns.
        return Robolectric.buildActivity(type, intent.setClass(context, type)).setup().get();
    }

    /** The body of the next request whose line contains text. */
    private String find(String text) throws InterruptedException {
        // `takeRequest` returns null after waiting one second with nothing queued, ending the
        // loop; requests that don't match are consumed and lost, so calls to `find` must follow
        // the order the app sends requests.
        for (RecordedRequest r; (r = rule.server.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            if ((r.getMethod() + " " + r.getPath()).contains(text)) {
                return r.getBody().readUtf8();
            }
        }
        throw new AssertionError("no request " + text);
    }

    private static String u(int id) {
        // Builds lenient user JSON whose conversation id is the user id plus 10, so u(2) carries
        // conversationId 12.
        return "{userId:" + id + ",name:'U" + id + "',conversationId:" + (id + 10) + ",permissions:{canReply:1}}";
    }

    private ChatUser user(int id) {
        return gson.fromJson(u(id), ChatUser.class);
    }

    private static String users(int total, String... rows) {
        // `total` becomes totalCount, which the list compares with the rows it holds to decide
        // whether to ask for another page.
        return "{list:[" + String.join(",", rows) + "],totalCount:" + total + "}";
    }

    private static View row(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        view.requestLayout(); // shows a page that came during a layout
        // Runs the queued main-looper work so the requested layout happens; without it the holder
        // lookup below finds nothing and `itemView` throws.
        shadowOf(Looper.getMainLooper()).idle();
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private SelectRecipientActivity picker(String type) {
        return open(SelectRecipientActivity.class, new Intent().putExtra("extra_type", type).putExtra("PARAM_CONVERSATION_ID", 5));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void usersPageSearchAndGoOnToBroadcast() throws Exception {
        // The first page brings users 1 and 2 of 3; a request containing "offset=2&" then gets
        // user 3 as the second page.
        answers.put("offset=2&", users(3, u(3)));
        answers.put("search=U2", users(1, u(2)));
        answers.put("GET /v1/chat/users", users(3, u(1), u(2)));
        SelectRecipientActivity picker = picker("broadcast");
        find("offset=0&");
        find("offset=2&"); // the last row showed
        RecyclerView list = picker.findViewById(R.id.rv_recipients);
        // With all 3 of 3 rows loaded, a scroll reaches the end without sending another request,
        // so the count stays at the two page requests.
        new RecipientScrollListener(picker).onScrolled(list, 0, 5);
        assertEquals(2, rule.server.getRequestCount()); // all 3 are there

        click(picker, R.id.btn_done);
        // Done with nothing ticked only shows this toast and starts no activity.
        assertEquals("Select recipients", ShadowToast.getTextOfLatestToast());
        // Each tap toggles a row: 0 and 2 go on, 1 goes on, and the second tap on 2 takes it off,
        // leaving two selected.
        for (int position : new int[]{0, 2, 1, 2}) {
            row(picker, R.id.rv_recipients, position).performClick();
        }
        assertEquals("SELECTED (2)", ((TextView) picker.findViewById(R.id.tv_header)).getText().toString());

        click(picker, R.id.btn_search);
        type(picker, R.id.et_search, "U2");
        // The typed search waits on the rule's clock, so it is sent only after the clock moves on.
        rule.time.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        find("search=U2");
        // The list now holds only the one search result, not the three loaded rows.
        assertEquals(1, list.getAdapter().getItemCount());
        click(picker, R.id.btn_refresh);
        // Refresh sends the next fetch with an empty search term.
        find("search=&");

        click(picker, R.id.btn_done);
        Intent broadcast = shadowOf(picker).getNextStartedActivity();
        assertEquals(CreateBroadcastActivity.class.getName(), broadcast.getComponent().getClassName());
        // Both ticked users go to the broadcast screen as one serializable list.
        assertEquals(2, ((ArrayList<?>) broadcast.getSerializableExtra("PARAM_SELECTED_LIST")).size());
    }

    @Test
    public void aTapOpensTheChatOnceAllowedAndDoneAddsToTheGroup() throws Exception {
        answers.put("POST /v1/conversations/5/participants", "{}");
        answers.put("GET /v1/chat/users", users(2, u(1), u(2)));
        SelectRecipientActivity single = picker("start_a_conversation");
        row(single, R.id.rv_recipients, 1).performClick();
        // The first tap stops at a two-permission request instead of opening the chat.
        assertEquals(2, shadowOf(single).getLastRequestedPermission().requestedPermissions.length);
        // Clears the first tap's started intent so the next read sees the one from the second tap.
        shadowOf(single).getNextStartedActivity();
        shadowOf(single.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(single, R.id.rv_recipients, 1).performClick();
        Intent chat = shadowOf(single).getNextStartedActivity();
        // Row 1 is user 2, whose conversation id is 2 + 10 = 12.
        assertEquals(12, chat.getIntExtra(ChatWindowActivity.PARAM_CONVERSATION_ID, -1));
        assertTrue(single.isFinishing());

        SelectRecipientActivity add = picker("update_group_chat");
        // In group-add mode the user fetch is scoped to the group id passed as
        // PARAM_CONVERSATION_ID.
        find("users?groupId=5&");
        row(add, R.id.rv_recipients, 0).performClick();
        row(add, R.id.rv_recipients, 1).performClick();
        click(add, R.id.btn_done);
        // The participant ids are posted in the order the rows were ticked.
        assertEquals("{\"participantList\":[1,2]}", find("POST /v1/conversations/5/participants"));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void groupIsMadeRenamedSearchedAndChangedAsAllowed() throws Exception {
        HashMap<Integer, ChatUser> members = new HashMap<>();
        members.put(2, user(2));
        members.put(3, user(3));
        // Keys are ordered so that "POST /v1/conversations/5/..." calls are caught before the
        // shorter "POST /v1/conversations" key, which is a prefix of them; "DELETE" answers any
        // delete.
        answers.put("POST /v1/conversations/5/", "{message:'Done'}");
        answers.put("DELETE", "{}");
        answers.put("POST /v1/conversations", "{conversationDetail:{conversationId:9}}");
        answers.put("GET /v1/conversations/5/participants", "{list:[" + u(2) + "],totalCount:1,"
                + "conversation:{conversationName:'Physics',permissions:{canDeleteMembers:1,canTurnOffReply:1}}}");
        CreateGroupActivity create = open(CreateGroupActivity.class, new Intent().putExtra("PARAM_PARTICIPANT_LIST", members));
        type(create, R.id.et_grp_name, "Maths");
        click(create, R.id.btn_create);
        // The participant ids come from the keys of the map passed in, with conversation type 2
        // for a group.
        assertEquals("{\"conversationType\":2,\"conversationName\":\"Maths\",\"participantList\":[2,3]}", find("POST /v1/conversations"));
        // The new chat opens with id 9 taken from the create response's conversationDetail.
        assertEquals(9, shadowOf(create).getNextStartedActivity().getIntExtra(ChatWindowActivity.PARAM_CONVERSATION_ID, -1));

        // UI type 2 opens an existing group, whose name and permissions come from the participants
        // response.
        CreateGroupActivity group = open(CreateGroupActivity.class,
                new Intent().putExtra("PARAM_UI_TYPE", 2).putExtra("PARAM_CONVERSATION_ID", 5));
        assertEquals("Physics", ((EditText) group.findViewById(R.id.et_grp_name)).getText().toString());
        // The first edit tap lets the name be changed; the second sends the new name.
        click(group, R.id.tv_edit);
        type(group, R.id.et_grp_name, "P2");
        click(group, R.id.tv_edit);
        assertEquals("{\"conversationName\":\"P2\"}", find("5/name"));
        type(group, R.id.et_search, "U");
        rule.time.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        find("participants?search=U&");

        row(group, R.id.rv_participants, 0).performClick();
        // Lets the participant dialog show before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_toggle_reply).performClick();
        // Toggling reply for user 2 sends canReply 0.
        assertEquals("{\"canReply\":0}", find("2/reply"));
        row(group, R.id.rv_participants, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_participant).performClick();
        find("DELETE /v1/conversations/5/participants/2");

        group.setConversation(null); // no right to remove members
        row(group, R.id.rv_participants, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_participant).performClick();
        // With no conversation, the remove action shows this toast and sends no request.
        assertEquals("You don't have required permission", ShadowToast.getTextOfLatestToast());
    }

    private static void touch(View view, int action) {
        // The event has down and event times 0 at point (0, 0) with no meta state; only the action
        // varies.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void broadcastGoesOutWithTextOrAVoiceNote() throws Exception {
        answers.put("POST /v1/attachments", "{url:'http://f/a.m4a',format:'m4a'}");
        answers.put("POST /v1/broadcasts", "{}");
        Intent intent = new Intent().putExtra("PARAM_SELECTED_LIST", new ArrayList<>(Arrays.asList(user(2), user(3))));
        CreateBroadcastActivity text = open(CreateBroadcastActivity.class, intent);
        type(text, R.id.et_message, "Hi");
        click(text, R.id.btn_send);
        // Shared prefix of both broadcast bodies: type 3 with the participant ids as strings,
        // followed by message type 1 for text or 2 for a voice note.
        String to = "{\"conversationType\":3,\"participantList\":[\"2\",\"3\"],\"messageDetails\":{\"type\":";
        assertEquals(to + "1,\"message\":\"Hi\"}}", find("POST /v1/broadcasts"));

        CreateBroadcastActivity voice = open(CreateBroadcastActivity.class, intent);
        View record = voice.findViewById(R.id.btn_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        // The presenter reads the user id 7 stored in `setUp`.
        assertEquals(7, voice.presenter.getUserId());
        shadowOf(voice.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touch(record, MotionEvent.ACTION_DOWN);
        assertTrue(voice.isRecording());
        touch(record, MotionEvent.ACTION_UP);
        // The recorded note's attachment URL is a local file path; writing to it gives the upload
        // a body.
        File note = new File(voice.getAttachments().get(0).getUrl());
        try (FileWriter writer = new FileWriter(note)) {
            writer.write("sound");
        }
        answers.remove("POST /v1/broadcasts"); // fails once, then its retry goes through
        click(voice, R.id.btn_send);
        // The upload names the recorded file, and its response URL and format go into the
        // broadcast body.
        assertTrue(find("POST /v1/attachments").contains(note.getName()));
        String voiced = to + "2,\"attachmentUrl\":\"http://f/a.m4a\",\"attachmentType\":\"m4a\"}}";
        assertEquals(voiced, find("POST /v1/broadcasts"));
        // The answer is restored before the dialog's positive button repeats the send, which must
        // carry the same body.
        answers.put("POST /v1/broadcasts", "{}");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(voiced, find("POST /v1/broadcasts"));
        assertTrue(voice.isFinishing());
    }

    @Test
    public void filtersPageSearchAndReturnTheTickedTypes() throws Exception {
        // The first page holds the preselected type 1 of 2 entries, so a second page is asked for
        // at offset 1.
        answers.put("offset=1&", "{list:[{id:2,name:'Parents'}],totalCount:2}");
        answers.put("search=Par", "{list:[{id:2,name:'Parents'}],totalCount:1}");
        answers.put("GET /v1/chat/filters", "{list:[{id:1,name:'Students',isSelected:true}],totalCount:2}");
        ShowAllFiltersActivity filters = open(ShowAllFiltersActivity.class,
                new Intent().putExtra(FilterExtras.EXTRA_USER_TYPES, new ArrayList<>(Arrays.asList(1))));
        // The preselected ids are sent URL-encoded as a JSON list.
        find("selected=%5B1%5D&offset=0");
        find("search=&offset=1");
        SearchView search = filters.findViewById(R.id.search_view);
        search.setIconified(false);
        search.setQuery("Par", false);
        find("search=Par&offset=0");
        // Row 0 of the search result is type 2; ticking it joins it to the preselected type 1.
        row(filters, R.id.rv_filters, 0).performClick();
        click(filters, R.id.btn_submit);
        assertEquals(Arrays.asList(1, 2), shadowOf(filters).getResultIntent().getSerializableExtra(FilterExtras.EXTRA_USER_TYPES));
    }

    private View bind(ConversationListAdapter adapter, int position) {
        // Holders are built and bound directly with view type 0, without a RecyclerView.
        ConversationListAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void rowsShowStateAndFollowEvents() {
        Conversation one = gson.fromJson("{conversationId:1,conversationType:1,conversationName:'Sam',unreadMessageCount:2,isOnline:1,"
                + "permissions:{isMute:0},lastMessageDetails:{lastMessageText:'hi',lastMessagePreText:'You:',"
                + "lastMessageTime:'2026-01-12T08:30:00.000Z'}}", Conversation.class);
        Conversation group = gson.fromJson("{conversationId:2,conversationType:2}", Conversation.class);
        ConversationListAdapter adapter = new ConversationListAdapter(context, new ArrayList<>(Arrays.asList(one, group)), c -> { });
        View row = bind(adapter, 0);
        // The pre-text and message are joined with a space.
        assertEquals("You: hi", text(row, R.id.tv_last_msg));
        // The row with two unread messages shows its last message in bold.
        assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.tv_last_msg)).getTypeface().getStyle());
        // The ISO time is shown as day, short month name and two-digit year.
        assertEquals("12 Jan 26", text(row, R.id.tv_msg_timing));
        // The mute icon is hidden when permissions.isMute is 0.
        assertEquals(View.GONE, row.findViewById(R.id.iv_mute).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_online_status).getVisibility());

        adapter.setTypingState(gson.fromJson("{conversationId:2,userName:'Pat'}", TypingSocketEvent.class), true);
        // A typing event for conversation 2 replaces that row's last-message text with the typer's
        // name.
        assertEquals("Pat is Typing ...", text(bind(adapter, 1), R.id.tv_last_msg));
        adapter.updateOnlineStatus(gson.fromJson("{conversationId:2,isOnline:1}", OnlineOfflineSocketEvent.class));
        adapter.updateOnlineStatus(gson.fromJson("{conversationId:1,isOnline:0}", OnlineOfflineSocketEvent.class));
        assertEquals(0, group.isOnline() + one.isOnline());

        // Promoting an existing conversation id puts the new copy first without adding a row, so
        // the count stays 2.
        adapter.promoteConversation(gson.fromJson("{conversationId:1,conversationName:'Sam 2'}", Conversation.class));
        assertEquals("Sam 2", adapter.getConversations().get(0).getConversationName());
        assertEquals(2, adapter.getItemCount());
    }
}
