/*
 * Shows a list of labelled icons in which one row, picked by index, appears checked, for use in a
 * single-choice dialog or list.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class RadioListAdapter extends ArrayAdapter<CharSequence> {
    private int selectedIndex=0;
    private int[] imageResources = null;

    /**
     * resImages must have an entry for every item in objects, because getView indexes it by
     * position. currentSelected is the row that starts checked.
     */
    public RadioListAdapter(Context context, int textViewResourceId, CharSequence[] objects, int[] resImages, int currentSelected) {
        super(context, textViewResourceId, objects);
        selectedIndex=currentSelected;
        imageResources = resImages;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context passed to the constructor must be an Activity, or this cast fails.
        Activity activity = (Activity) getContext();
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call without reusing convertView, so rows other than the
        // selected one keep the unchecked state from the layout.
        View rowView = inflater.inflate(R.layout.radiobtn_list_item, parent, false);
        ImageView imageView = rowView.findViewById(R.id.image);
        imageView.setImageResource(imageResources[position]);

        CheckedTextView checkedTextView =  rowView.findViewById(R.id.check);
        checkedTextView.setText(getItem(position));

        // Only the row at selectedIndex is checked; an index outside the list leaves every row
        // unchecked.
        if(position==selectedIndex){
            checkedTextView.setChecked(true);
        }

        return rowView;
    }
}
