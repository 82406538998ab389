package com.bramevia.wild.life.background.changer.wild.animal.photo.editor.creations;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base that keeps track of which items of a {@link RecyclerView} are selected.<br/>
 * <br/>
 * This class only handles the selection of items; deletion or other
 * actions on items are left to subclasses.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = "d";
    private SparseBooleanArray selectedItems;

    /**
     * Create a new instance of SelectableAdapter with no selected items.
     */
    public SelectableAdapter() {
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Indicates if the item at position position is selected
     * @param position Position of the item to check
     * @return true if the item is selected, false otherwise
     */
    public boolean isSelected(int position) {
        // Builds a fresh list on each call, so this is linear in the number of selected items.
        return getSelectedItems().contains(position);
    }

    /**
     * Clear the selection status for all items
     */
    public void clearSelection() {
        // The selected positions are copied before clearing, so the former selections can still be
        // refreshed afterward.
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (Integer i : selection ) {
            notifyItemChanged(i);
        }
    }

    /**
     * Toggle the selection status of the item at a given position
     * @param position Position of the item to toggle the selection status for
     */
    public void toggleSelection(int position) {
        // Unselected positions are deleted, not stored as false, so the array size equals the
        // selected count.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }


    /**
     * Count the selected items
     * @return Selected items count
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Indicates the list of selected items
     * @return List of selected item positions
     */
    public List<Integer> getSelectedItems() {
        // Keys come back in ascending order, as SparseBooleanArray keeps them sorted.
        List<Integer> items = new ArrayList<> (selectedItems.size());
        for (int i = 0; i < selectedItems.size(); ++i) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Rebinds every item; Creations calls it after each toggle so the borders follow the selection.
     */
    public void notifyChanges() {
        notifyDataSetChanged();
    }

}
