/*
 * Lists the batches or courses of one notification audience and lets the user tick any of them.
 * The incoming choice is put into selectedRecipients, keyed by each recipient's value, before the
 * presenter loads the list. showRecipients then marks every loaded recipient from that map and
 * files it under the selected or unselected map, which the listeners read and change through the
 * getters. Done sends back the selected map's values together with the type.
 */
package co.classplus.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.classplus.app.data.model.notifications.NotificationRecipientsModel;
import co.classplus.app.data.model.notifications.RecipientModel;
import co.classplus.app.ui.base.BaseActivity;
import co.nedstark.ede.R;

import app.notifications.recipients.RecipientsAdapter;
import app.ui.notifications.recipients.RecipientClickListener;
import app.ui.notifications.recipients.SelectAllToggleListener;
import app.ui.notifications.recipients.RecipientsPresenter;
import app.ui.notifications.recipients.RecipientsView;
import app.ui.notifications.recipients.SearchQueryListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The full list of one recipient type (PARAM_TYPE "batch" or "course"), searchable, with a
 * select-all toggle; done returns the chosen ones with the type. The current choice comes in as
 * NotificationRecipientsActivity.PARAM_SELECTED_RECIPIENTS and goes back under the same key.
 */
public class RecipientDetailsActivity extends BaseActivity implements RecipientsView {

    /**
     * Read in onCreate and returned with the result, so the caller knows which audience the
     * recipients belong to. Any value other than course is treated as batches.
     */
    public static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_SELECTED_RECIPIENTS = "PARAM_SELECTED_RECIPIENTS";

    public RecipientsPresenter<RecipientsView> presenter;
    public RecipientsAdapter adapter;
    /**
     * Keyed by recipient value, so a preselected recipient and the same one from the loaded list
     * become one entry. The linked map keeps insertion order, so the returned list lists
     * preselected recipients first, then recipients in load order.
     */
    private final HashMap<String, RecipientModel> selectedRecipients = new LinkedHashMap<>();
    /**
     * Holds the loaded recipients whose values were not preselected, under the same key as
     * selectedRecipients.
     */
    private final HashMap<String, RecipientModel> unselectedRecipients = new LinkedHashMap<>();
    /** 1 when every recipient is selected, else 0. */
    private int selectionMode;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipient_details);
        type = getIntent().getStringExtra(PARAM_TYPE);
        setTitle("course".equals(type) ? R.string.title_courses : R.string.title_batches);
        // Injection has to come before attachView and loadRecipients, because presenter is null
        // until the component fills it.
        getActivityComponent().inject(this);
        presenter.attachView(this);
        // The preselection must be in the map before loadRecipients runs, because showRecipients
        // looks up each loaded item's value here to decide its tick. A missing extra leaves the
        // map empty.
        ArrayList<RecipientModel> selected = getIntent().getParcelableArrayListExtra(PARAM_SELECTED_RECIPIENTS);
        if (selected != null) {
            for (RecipientModel recipient : selected) {
                selectedRecipients.put(recipient.getValue(), recipient);
            }
        }
        ((SearchView) findViewById(R.id.search_view)).setOnQueryTextListener(new SearchQueryListener(this));
        findViewById(R.id.ll_select_all).setOnClickListener(new SelectAllToggleListener(this));
        findViewById(R.id.btn_details_done).setOnClickListener(view -> {
            setResult(RESULT_OK, new Intent().putExtra(PARAM_TYPE, type)
                    .putParcelableArrayListExtra(PARAM_SELECTED_RECIPIENTS, new ArrayList<>(selectedRecipients.values())));
            finish();
        });
        presenter.loadRecipients(type);
    }

    @Override
    public void showRecipients(NotificationRecipientsModel recipients, String type) {
        // The type argument, not the field, picks which list to show. A null list from the model
        // becomes an empty one, which keeps the select-all box unchecked.
        ArrayList<RecipientModel> list = "course".equals(type) ? recipients.getCourses() : recipients.getBatches();
        if (list == null) {
            list = new ArrayList<>();
        }
        for (RecipientModel recipient : list) {
            // For example, with v1 preselected and v1 and v2 loaded, v1 is ticked and its map
            // entry is replaced by the loaded object, while v2 goes to unselectedRecipients.
            recipient.setSelected(selectedRecipients.containsKey(recipient.getValue()));
            (recipient.isSelected() ? selectedRecipients : unselectedRecipients).put(recipient.getValue(), recipient);
        }
        adapter = new RecipientsAdapter(this, list, new RecipientClickListener(this));
        adapter.setLimitEnabled(false);
        RecyclerView view = findViewById(R.id.rv_recipients_all);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(adapter);
        // The empty check keeps select-all unchecked for an empty list, whatever areAllSelected
        // returns. This call also sets selectionMode to match.
        updateSelectAll(this, !list.isEmpty() && adapter.areAllSelected());
        updateList(this);
    }

    public HashMap<String, RecipientModel> getSelectedRecipients() {
        return selectedRecipients;
    }

    public HashMap<String, RecipientModel> getUnselectedRecipients() {
        return unselectedRecipients;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Shows the select-all state and keeps the mode the toggle flips in step with it.
     */
    public static void updateSelectAll(RecipientDetailsActivity activity, boolean selectAll) {
        // Writing the field here instead of going through setSelectionMode makes the box and the
        // mode always change together.
        activity.selectionMode = selectAll ? 1 : 0;
        ((CheckBox) activity.findViewById(R.id.cb_select_all)).setChecked(selectAll);
    }

    /**
     * Says so when the search leaves no recipient.
     */
    public static void updateList(RecipientDetailsActivity activity) {
        // A null adapter, before the list arrives, counts as not empty, so the text stays hidden.
        boolean empty = activity.adapter != null && activity.adapter.getItemCount() == 0;
        activity.findViewById(R.id.tv_no_results).setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
