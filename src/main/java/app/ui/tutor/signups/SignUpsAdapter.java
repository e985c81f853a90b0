/*
 * Selection is a mode plus a set of exceptions. A box is checked when the mode and membership in
 * toggledIds differ. show loads pages and does not touch the selection, so ticks survive paging.
 * setAllSelected switches the mode and starts over. getSelectedIds and getUnselectedIds read the
 * result.
 */
package app.ui.tutor.signups;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.classplus.app.data.model.signups.SignUpsModel.SignUpUser;
import co.nedstark.ede.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The sign-up rows with their checkboxes. In select-all mode every sign-up counts as selected,
 * also those not loaded yet, and the ids unticked are the exceptions.
 */
public class SignUpsAdapter extends RecyclerView.Adapter<SignUpsAdapter.Holder> {

    private final ArrayList<SignUpUser> users = new ArrayList<>();
    /**
     * The ids ticked, or in select-all mode the ids unticked.
     */
    private final HashSet<Integer> toggledIds = new HashSet<>();
    private boolean allSelected;

    public void show(boolean clearExisting, List<SignUpUser> page) {
        // Pass true for a first page or a refresh and false to append the next page.
        if (clearExisting) {
            users.clear();
        }
        users.addAll(page);
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        // Cleared because an exception's meaning flips with the mode. A user ticked in normal mode
        // would otherwise show as unticked after select-all.
        toggledIds.clear();
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * The ids ticked; in select-all mode the loaded ones not unticked.
     */
    public ArrayList<Integer> getSelectedIds() {
        if (!allSelected) {
            // In normal mode the order follows the HashSet, not the list.
            return new ArrayList<>(toggledIds);
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (SignUpUser user : users) {
            // Only loaded users count. Example: users 1, 2, 3 with 2 unticked give [1, 3].
            if (!toggledIds.contains(user.getId())) {
                ids.add(user.getId());
            }
        }
        return ids;
    }

    public ArrayList<Integer> getUnselectedIds() {
        // In normal mode there are never unselected exceptions, so the list is empty.
        return allSelected ? new ArrayList<>(toggledIds) : new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sign_up, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SignUpUser user = users.get(position);
        // The old listener is removed first, so that setChecked on a recycled row does not record
        // a toggle for this user.
        holder.nameCheckBox.setOnCheckedChangeListener(null);
        holder.nameCheckBox.setText(user.getName());
        // Example: in select-all mode a user in toggledIds is shown unchecked. In normal mode the
        // same user is shown checked.
        holder.nameCheckBox.setChecked(allSelected != toggledIds.contains(user.getId()));
        holder.nameCheckBox.setOnCheckedChangeListener((button, checked) -> {
            // A state that differs from the mode is an exception. Example: in select-all mode,
            // unticking adds the id and ticking it again removes it.
            if (checked != allSelected) {
                toggledIds.add(user.getId());
            } else {
                toggledIds.remove(user.getId());
            }
        });
        holder.mobile.setText(user.getMobile());
    }

    static class Holder extends RecyclerView.ViewHolder {

        final CheckBox nameCheckBox;
        final TextView mobile;

        Holder(View view) {
            super(view);
            nameCheckBox = view.findViewById(R.id.cb_sign_up);
            mobile = view.findViewById(R.id.tv_mobile);
        }
    }
}
