/*
 * Stand-in for the Freshchat SDK's FAQ options (see Freshchat.java): keeps what the app sets.
 */
package com.freshchat.consumer.sdk;

import java.util.ArrayList;
import java.util.List;

public class FaqOptions {

    /**
     * Only CATEGORY here; the SDK's FilterType also has ARTICLE.
     */
    public enum FilterType {
        CATEGORY
    }

    private boolean contactUsOnAppBar = true;
    private boolean contactUsOnFaqScreens = true;
    private boolean contactUsOnFaqNotHelpful = true;
    private List<String> tags = new ArrayList<>();
    private String title;
    private FilterType filterType;

    public FaqOptions showContactUsOnAppBar(boolean show) {
        contactUsOnAppBar = show;
        return this;
    }

    public FaqOptions showContactUsOnFaqScreens(boolean show) {
        contactUsOnFaqScreens = show;
        return this;
    }

    public FaqOptions showContactUsOnFaqNotHelpful(boolean show) {
        contactUsOnFaqNotHelpful = show;
        return this;
    }

    public FaqOptions filterByTags(List<String> tags, String title, FilterType filterType) {
        this.tags = new ArrayList<>(tags);
        this.title = title;
        this.filterType = filterType;
        return this;
    }

    @Override
    public String toString() {
        return "\"" + title + "\" by " + filterType + " tags " + tags
                + (contactUsOnAppBar || contactUsOnFaqScreens || contactUsOnFaqNotHelpful ? " with contact us" : "");
    }
}
