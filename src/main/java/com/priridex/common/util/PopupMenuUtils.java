package com.priridex.common.util;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.List;

public class PopupMenuUtils {

    private PopupMenuUtils() {
    }

    public interface ItemSelectListener {
        /**
         * @param item the chosen text
         * @param id   its index in the list
         */
        void onItemSelected(String item, int id);
    }

    /**
     * Shows items as a pop-up menu at anchor; a pick calls listener with the text and its index.
     */
    public static PopupMenu showMenu(List<String> items, Context context, View anchor,
                                     final ItemSelectListener listener) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        // A null list throws here; an empty one shows an empty menu.
        for (int i = 0; i < items.size(); i++) {
            // The item id and order are both the list index, so the listener's id is the position
            // in items.
            popupMenu.getMenu().add(Menu.NONE, i, i, items.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listener != null) {
                    listener.onItemSelected(String.valueOf(item.getTitle()), item.getItemId());
                }
                // true consumes the click even when no listener is set.
                return true;
            }
        });
        popupMenu.show();
        // Already showing; the returned menu lets the caller dismiss it.
        return popupMenu;
    }
}
