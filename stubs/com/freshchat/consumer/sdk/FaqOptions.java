package com.freshchat.consumer.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (see Freshchat): the options of the FAQ screen; only the tags are kept.
 */
public class FaqOptions {

    public enum FilterType { CATEGORY }

    private List<String> tags = new ArrayList<>();

    public FaqOptions showContactUsOnAppBar(boolean show) {
        return this;
    }

    public FaqOptions showContactUsOnFaqScreens(boolean show) {
        return this;
    }

    public FaqOptions showContactUsOnFaqNotHelpful(boolean show) {
        return this;
    }

    public FaqOptions filterByTags(List<String> tags, String title, FilterType type) {
        this.tags = tags;
        return this;
    }

    List<String> getTags() {
        return tags;
    }
}
