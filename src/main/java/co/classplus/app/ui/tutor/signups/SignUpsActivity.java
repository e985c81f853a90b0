/*
 * Lists students who signed up, one page at a time, and sends the ticked ones, or all of them, to
 * batches. Every batch action first records pendingAction and asks the presenter for batches.
 * showBatches lists the batches, and onBatchChosen runs the recorded action; the several-batches
 * path goes through MultipleSelectionActivity and onActivityResult. Search text is debounced on
 * timer, and page tracks the next page to load. The presenter calls back through the view methods
 * at the end to reload the list, close the contacts dialog or report a bad mobile.
 */
package co.classplus.app.ui.tutor.signups;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.classplus.app.data.model.base.BatchBaseModel;
import co.classplus.app.data.model.contact.ContactModel;
import co.classplus.app.data.model.signups.SignUpsModel;
import co.classplus.app.ui.base.BaseActivity;
import co.classplus.app.ui.base.Selectable;
import co.classplus.app.ui.common.utils.multipleselection.MultipleSelectionActivity;
import co.nedstark.ede.R;

import app.deeplink.ApiStatus;
import app.ui.tutor.signups.SignUpsActivityHolder;
import app.ui.tutor.signups.SignUpsAdapter;
import app.ui.tutor.signups.SignUpsPresenter;
import app.ui.tutor.signups.SignUpsScrollListener;
import app.ui.tutor.signups.SignUpsSearchTask;
import app.ui.tutor.signups.SignUpsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

/**
 * The students who signed up, 20 a page as the list scrolls, with a search that runs once typing
 * pauses. The ticked ones (or all) go to one batch or to several; a student can also be added by
 * name and mobile, or from the phone's contacts, to a batch.
 */
public class SignUpsActivity extends BaseActivity implements SignUpsView {

    /**
     * Each keystroke cancels the waiting task, so the delay counts from the last change.
     */
    private static final long SEARCH_DELAY_MS = 500;
    /**
     * Request codes that tell the batch picker's result apart from the contacts permission answer.
     */
    private static final int REQUEST_BATCHES = 801;
    private static final int REQUEST_CONTACTS = 802;
    /**
     * Values of pendingAction; showBatches and onBatchChosen branch on them.
     */
    private static final int ACTION_ADD_TO_BATCH = 1;
    private static final int ACTION_ADD_STUDENT = 2;
    private static final int ACTION_ADD_CONTACTS = 3;

    public SignUpsPresenter<SignUpsView> presenter;

    /**
     * Bound to the main looper, so code running on the timer's own thread can get back to the UI.
     * Exposed through getHandler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One timer thread runs every debounced search. It is cancelled in onDestroy.
     */
    private final Timer timer = new Timer();
    private final SignUpsActivityHolder holder = new SignUpsActivityHolder(this);
    /**
     * The search of the query in the box; null while the box is empty, and then the list pages.
     */
    private SignUpsSearchTask searchTask;
    /**
     * The next page number to request; see showSignUps.
     */
    private int page = 1;
    private SignUpsAdapter adapter;
    private CheckBox selectAll;
    /**
     * Set by chooseBatch before the batches are fetched and read when they arrive, so the answer
     * runs the action that asked for them.
     */
    private int pendingAction;
    /**
     * Kept across the permission request, because showContacts needs it after the round trip.
     */
    private BatchBaseModel contactsBatch;
    /**
     * Kept so closeContactsScreen can dismiss it once the presenter reports the contacts are
     * added.
     */
    private AlertDialog contactsDialog;

    public static Handler getHandler(SignUpsActivity activity) {
        return activity.handler;
    }

    public static void searchSignUps(SignUpsActivity activity, String query) {
        // Loads page 1 for the query, in the same form that refreshStudentList uses.
        activity.presenter.loadSignUps(true, 1, query);
    }

    public static SignUpsSearchTask getSearchTask(SignUpsActivity activity) {
        return activity.searchTask;
    }

    public static int getPage(SignUpsActivity activity) {
        return activity.page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_ups);
        getActivityComponent().inject(this);
        presenter.attachView(this);
        adapter = new SignUpsAdapter();
        RecyclerView list = findViewById(R.id.rv_sign_ups);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        list.addOnScrollListener(new SignUpsScrollListener(this));
        selectAll = findViewById(R.id.cb_select_all);
        // Toggling the box selects or clears every row. When setSearching or refreshStudentList
        // unchecks a checked box, this listener also clears the adapter.
        selectAll.setOnCheckedChangeListener((button, checked) -> adapter.setAllSelected(checked));
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a query of only spaces counts as empty and reloads the
                // plain list.
                onSearchChanged(s.toString().trim());
            }
        });
        findViewById(R.id.btn_add_to_batch).setOnClickListener(v -> chooseBatch(ACTION_ADD_TO_BATCH));
        findViewById(R.id.btn_add_student).setOnClickListener(v -> chooseBatch(ACTION_ADD_STUDENT));
        findViewById(R.id.btn_add_contacts).setOnClickListener(v -> chooseBatch(ACTION_ADD_CONTACTS));
        presenter.loadSignUps(true, 1, null);
    }

    private void onSearchChanged(String query) {
        if (searchTask != null) {
            // A cancelled TimerTask can never be scheduled again, so the old task is only
            // cancelled and a new one is made for every change.
            searchTask.cancel();
        }
        if (query.isEmpty()) {
            // refreshStudentList reads this null and reloads without a query.
            searchTask = null;
            presenter.loadSignUps(true, 1, null);
            return;
        }
        searchTask = new SignUpsSearchTask(holder, query);
        // For example, typing a and then ab within 500 ms cancels the first task, so only ab is
        // searched.
        timer.schedule(searchTask, SEARCH_DELAY_MS);
    }

    private void chooseBatch(int action) {
        // Only adding to a batch needs a selection: either select-all, or at least one ticked id.
        // Adding a student or contacts needs none.
        if (action == ACTION_ADD_TO_BATCH && !adapter.isAllSelected() && adapter.getSelectedIds().isEmpty()) {
            showToast(getString(R.string.select_sign_ups));
            return;
        }
        // The action is remembered because the batches arrive later, through showBatches.
        pendingAction = action;
        presenter.fetchBatches();
    }

    @Override
    public void showBatches(ArrayList<BatchBaseModel> batches) {
        // Null and empty lists stop here with a toast, so the dialog never opens without choices.
        if (batches == null || batches.isEmpty()) {
            showToast(getString(R.string.no_batches));
            return;
        }
        String[] names = new String[batches.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = batches.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.choose_batch)
                .setItems(names, (dialog, which) -> onBatchChosen(batches.get(which)));
        // Only adding to a batch offers several batches. The picker gets the whole batch list and
        // answers in onActivityResult.
        if (pendingAction == ACTION_ADD_TO_BATCH) {
            builder.setNeutralButton(R.string.several_batches, (dialog, which) -> startActivityForResult(
                    new Intent(this, MultipleSelectionActivity.class)
                            .putParcelableArrayListExtra(MultipleSelectionActivity.EXTRA_SELECTABLE_ITEMS, batches),
                    REQUEST_BATCHES));
        }
        builder.show();
    }

    private void onBatchChosen(BatchBaseModel batch) {
        if (pendingAction == ACTION_ADD_TO_BATCH && adapter.isAllSelected()) {
            // Select-all covers the sign-ups not loaded yet, which only the several-batches form carries.
            presenter.addStudentsToBatches(ApiStatus.STATUS.YES.getValue(), true, adapter.getSelectedIds(), adapter.getUnselectedIds(),
                    new ArrayList<>(Collections.singletonList(batch.getBatchId())));
        } else if (pendingAction == ACTION_ADD_TO_BATCH) {
            // With only individual ticks, the selected ids go to the one chosen batch.
            presenter.addStudentsToBatch(ApiStatus.STATUS.YES.getValue(), adapter.getSelectedIds(), batch.getBatchId());
        } else if (pendingAction == ACTION_ADD_STUDENT) {
            View form = getLayoutInflater().inflate(R.layout.dialog_add_student, null);
            EditText name = form.findViewById(R.id.et_student_name);
            EditText mobile = form.findViewById(R.id.et_student_mobile);
            // The name is trimmed, but the mobile is passed exactly as typed.
            new AlertDialog.Builder(this).setTitle(batch.getName()).setView(form)
                    .setPositiveButton(R.string.add, (dialog, which) -> presenter.addStudent(name.getText().toString().trim(),
                            mobile.getText().toString(), new ArrayList<>(Collections.singletonList(batch))))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            contactsBatch = batch;
            // If permission is already granted, the contacts show at once. Otherwise
            // onRequestPermissionsResult shows them after a grant, and a denial shows nothing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                showContacts();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so its answer is at index 0. An empty result is
        // ignored.
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showContacts();
        }
    }

    /**
     * The contacts screen: the phone's contacts with a number, all ticked; Add sends the ticked
     * ones and the screen stays until the server has them.
     */
    private void showContacts() {
        ArrayList<ContactModel> contacts = new ArrayList<>();
        // Columns are read by index in projection order, 0 for the display name and 1 for the
        // number, with rows sorted by display name. The try-with-resources block closes the
        // cursor.
        try (Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                // Rows without a number are skipped and a missing name becomes empty, so every
                // contact has a mobile.
                if (cursor.getString(1) != null) {
                    contacts.add(new ContactModel(cursor.getString(0) == null ? "" : cursor.getString(0), cursor.getString(1)));
                }
            }
        }
        if (contacts.isEmpty()) {
            showToast(getString(R.string.no_contacts));
            return;
        }
        // Each label is the name, two spaces, then the number. Every contact starts ticked, the
        // checkbox callback keeps ticked in step, and the Add button reads it.
        String[] labels = new String[contacts.size()];
        boolean[] ticked = new boolean[contacts.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = contacts.get(i).getName() + "  " + contacts.get(i).getMobile();
            ticked[i] = true;
        }
        contactsDialog = new AlertDialog.Builder(this).setTitle(contactsBatch.getName())
                .setMultiChoiceItems(labels, ticked, (dialog, which, checked) -> ticked[which] = checked)
                .setPositiveButton(R.string.add, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // The Add listener is set on the button after show(), because the button exists only from
        // then on. Set this way, a tap does not dismiss the dialog, so it stays open until
        // closeContactsScreen.
        contactsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            ArrayList<ContactModel> chosen = new ArrayList<>();
            for (int i = 0; i < ticked.length; i++) {
                if (ticked[i]) {
                    chosen.add(contacts.get(i));
                }
            }
            // Contacts are sent with the batch code, while the other paths use the batch id.
            presenter.addStudentsFromContacts(chosen, contactsBatch.getBatchCode());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BATCHES && resultCode == RESULT_OK && data != null) {
            ArrayList<Selectable> chosen = data.getParcelableArrayListExtra(MultipleSelectionActivity.EXTRA_SELECTED_ITEMS);
            ArrayList<Integer> batchIds = new ArrayList<>();
            for (Selectable batch : chosen) {
                // Item ids are strings and are parsed to integers, so "12" becomes 12.
                batchIds.add(Integer.parseInt(batch.getItemId()));
            }
            // Passes the select-all flag as it is, whereas onBatchChosen uses this form only when
            // select-all is on.
            presenter.addStudentsToBatches(ApiStatus.STATUS.YES.getValue(), adapter.isAllSelected(),
                    adapter.getSelectedIds(), adapter.getUnselectedIds(), batchIds);
        }
    }

    @Override
    public void setSearching(boolean searching) {
        // Searching unchecks select-all before hiding it, so select-all is not left on while the
        // box is hidden.
        if (searching) {
            selectAll.setChecked(false);
        }
        selectAll.setVisibility(searching ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSignUps(boolean clearExisting, SignUpsModel response) {
        presenter.setLoading(false);
        adapter.show(clearExisting, response.getSignUps().getUsersList());
        // page holds the next page to ask for. A fresh load of page 1 sets it to 2, and each
        // appended page adds one, so after page 2 arrives it is 3.
        page = clearExisting ? 2 : page + 1;
    }

    @Override
    public void refreshStudentList() {
        selectAll.setChecked(false);
        adapter.setAllSelected(false);
        // Reloads from page 1, using the query of the current search task if there is one and no
        // query otherwise.
        presenter.loadSignUps(true, 1, searchTask == null ? null : searchTask.query);
    }

    @Override
    public void closeContactsScreen() {
        if (contactsDialog != null) {
            contactsDialog.dismiss();
        }
    }

    @Override
    public void showInvalidMobileError() {
        showToast(getString(R.string.error_invalid_mobile));
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any waiting search, so it cannot run after the screen is
        // gone.
        timer.cancel();
        presenter.detachView();
        super.onDestroy();
    }
}
