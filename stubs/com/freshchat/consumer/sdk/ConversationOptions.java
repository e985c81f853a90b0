package com.freshchat.consumer.sdk;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in (see Freshchat): the options of the conversations screen; only the tags are kept.
 */
public class ConversationOptions {

    private Collection<String> tags = new ArrayList<>();

    public ConversationOptions filterByTags(Collection<String> tags, String title) {
        this.tags = tags;
        return this;
    }

    Collection<String> getTags() {
        return tags;
    }
}
