/*
 * Wraps one page of a paged list, plus the size of the whole list. Callers compare the list length
 * with totalCount to decide whether more pages are left.
 */
package co.classplus.app.data.model.chatV2;

import java.util.ArrayList;

/**
 * One page (offset, limit) of a list the chat server pages, with the size of the whole list.
 */
public class PageResponse<T> {

    private ArrayList<T> list;
    private int totalCount;

    public ArrayList<T> getList() {
        // Never returns null: with no list, it hands back a new empty list each call, so adding to
        // that copy is lost.
        return list == null ? new ArrayList<>() : list;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
