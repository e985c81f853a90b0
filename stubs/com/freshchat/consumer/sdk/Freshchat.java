/*
 * Stand-in for the Freshchat support SDK (a hosted support service that cannot be had here): only
 * the members the app calls. It shows what was asked as a toast.
 */
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.widget.Toast;

public final class Freshchat {

    private Freshchat() {
    }

    public static void showFAQs(Context context, FaqOptions options) {
        show(context, "FAQs " + options);
    }

    public static void showConversations(Context context, ConversationOptions options) {
        show(context, "Support conversation " + options);
    }

    private static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
