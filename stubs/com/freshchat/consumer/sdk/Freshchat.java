package com.freshchat.consumer.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Freshchat help-desk SDK (a hosted service): the FAQ and conversation screens
 * are written to the log with the options they were asked with.
 */
public final class Freshchat {

    private Freshchat() {
    }

    public static void showFAQs(Context context, FaqOptions options) {
        Log.i("Freshchat", "FAQs " + options.getTags());
    }

    public static void showConversations(Context context, ConversationOptions options) {
        Log.i("Freshchat", "conversations " + options.getTags());
    }
}
