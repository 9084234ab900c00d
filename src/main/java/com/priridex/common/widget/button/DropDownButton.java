/*
 * Shows a list of strings in a modal popup anchored to this view; a click on an entry sets the
 * view's text to it, closes the popup and then reports it. setItems fills the list, showDropDown
 * builds a fresh popup from a copy of it on each call, and the popup is closed when the view is
 * detached.
 */
package com.priridex.common.widget.button;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A text that opens its items as a drop-down list below itself; a pick becomes its text and is
 * reported to the listener.
 */
public class DropDownButton extends AppCompatTextView {
    /**
     * Copied in setItems, so later changes to the caller's list do not show; setItems(null) leaves
     * it empty, and showDropDown then does nothing.
     */
    private final List<String> items = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Non-null only while a popup is open; dismissDropDown dismisses it and sets it back to null.
     */
    private ListPopupWindow popupWindow;

    public interface OnItemSelectedListener {
        void onItemSelected(String result);
    }

    public DropDownButton(Context context) {
        super(context);
    }

    public DropDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DropDownButton setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        return this;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Opens the list (nothing happens without items).
     */
    public void showDropDown() {
        if (items.isEmpty()) {
            return;
        }
        // A second call closes the popup already open before making a new one, so at most one is
        // kept.
        dismissDropDown();
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAnchorView(this);
        popupWindow.setModal(true);
        // The adapter gets its own copy, so a setItems while the popup is open does not change the
        // shown rows.
        popupWindow.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<>(items)));
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // The text is set and the popup closed before the listener runs, so the listener
                // already sees the new text.
                setText(item);
                dismissDropDown();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(item);
                }
            }
        });
        popupWindow.show();
    }

    private void dismissDropDown() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes an open popup before the view leaves its window.
        dismissDropDown();
        super.onDetachedFromWindow();
    }
}
