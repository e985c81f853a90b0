/*
 * Stand-in for the Freshchat SDK's conversation options (see Freshchat.java): keeps what the app sets.
 */
package com.freshchat.consumer.sdk;

import java.util.ArrayList;
import java.util.List;

public class ConversationOptions {

    private List<String> tags = new ArrayList<>();
    private String title;

    public ConversationOptions filterByTags(List<String> tags, String title) {
        this.tags = new ArrayList<>(tags);
        this.title = title;
        return this;
    }

    @Override
    public String toString() {
        return "\"" + title + "\" tags " + tags;
    }
}
