/*
 * Shows a list of parcelable Selectable items, ticks the ones passed in as already selected and
 * filters the list as the user searches. Search text reaches the adapter through searchSubject:
 * every string pushed into it goes to the adapter's filter. The confirm and count listeners get
 * the state through the static getters. The subscription is made in onCreate and disposed in
 * onDestroy.
 */
package co.classplus.app.ui.common.utils.multipleselection;

import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.classplus.app.ui.base.BaseActivity;
import co.classplus.app.ui.base.Selectable;
import co.nedstark.ede.R;

import app.ui.multiselect.ConfirmClickListener;
import app.ui.multiselect.CountUpdater;
import app.ui.multiselect.SearchTextWatcher;
import app.ui.multiselect.SelectableAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;

/**
 * Picks several items (batches) of the list in EXTRA_SELECTABLE_ITEMS, those of
 * EXTRA_SELECTED_ITEMS ticked at the start; a search narrows the list. Confirm returns both lists
 * under the same extras.
 */
public class MultipleSelectionActivity extends BaseActivity {

    public static final String EXTRA_SELECTABLE_ITEMS = "extra_selectable_items";
    public static final String EXTRA_SELECTED_ITEMS = "extra_selected_items";

    private ArrayList<Selectable> selectableItems;
    /**
     * Exposed through getSelectedItems; this activity itself never adds anything to it.
     */
    private final ArrayList<Selectable> selectedItems = new ArrayList<>();
    /**
     * A PublishSubject gives each string only to the subscribers present at that moment, so
     * strings pushed before the subscription below are lost.
     */
    private final Subject<String> searchSubject = PublishSubject.create();
    private Disposable searchDisposable;

    public static ArrayList<Selectable> getSelectedItems(MultipleSelectionActivity activity) {
        return activity.selectedItems;
    }

    public static ArrayList<Selectable> getSelectableItems(MultipleSelectionActivity activity) {
        return activity.selectableItems;
    }

    public static Subject<String> getSearchSubject(MultipleSelectionActivity activity) {
        return activity.searchSubject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_selection);
        selectableItems = getIntent().getParcelableArrayListExtra(EXTRA_SELECTABLE_ITEMS);
        // A missing extra becomes an empty list, so the adapter always gets a non-null one.
        if (selectableItems == null) {
            selectableItems = new ArrayList<>();
        }
        SelectableAdapter adapter = new SelectableAdapter(selectableItems);
        ArrayList<Selectable> preselected = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_ITEMS);
        if (preselected != null) {
            adapter.addSelected(preselected);
        }
        adapter.setInteraction(new CountUpdater(this));
        RecyclerView list = findViewById(R.id.rv_selectable);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new SearchTextWatcher(this));
        // Every string the subject emits filters the list again, so typing a and then ab filters
        // twice.
        searchDisposable = searchSubject.subscribe(adapter::filter);
        findViewById(R.id.btn_create_batch_announcement).setOnClickListener(new ConfirmClickListener(this, adapter));
        // The adapter is filtered once with an empty query before any search text arrives.
        adapter.filter("");
    }

    @Override
    protected void onDestroy() {
        // Disposing ends the subscription that holds the adapter, so later strings no longer reach
        // it.
        searchDisposable.dispose();
        super.onDestroy();
    }
}
