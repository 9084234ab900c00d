/*
 * Extends the support SearchView by reaching its internal SearchAutoComplete text field through
 * the appcompat id search_src_text, then hooking the field's text changes and suggestion clicks.
 * Text changes go to the TextChangeListener. A clicked suggestion's text is copied into the field
 * before the ItemClickListener gets the position. The nested adapter keeps every suggestion and
 * shows the substring matches for the current query. Expanding the action view refilters with an
 * empty query, so a stored adapter lists everything.
 */
package com.priridex.common.widget.search;

import android.content.Context;
import android.support.v7.appcompat.R;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.priridex.common.adapter.list.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonSearchView extends SearchView {

    private TextChangeListener textChangeListener;
    private ItemClickListener itemClickListener;
    private SearchSuggestionAdapter suggestionAdapter;

    public CommonSearchView(Context context) {
        super(context);

        setupViews();
    }


    public CommonSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupViews();
    }

    public CommonSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupViews();
    }

    /**
     * Implemented by the adapter's items; getText is the string that filterItems matches and that
     * a click copies into the field.
     */
    public interface Suggestion {
        public String getText();
    }

    public interface TextChangeListener {
        public void onTextChanged(CharSequence s);
    }

    /**
     * Receives the position within the adapter's current, filtered rows.
     */
    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Assigned in setupViews, which every constructor calls.
     */
    public SearchAutoComplete searchAutoComplete;


    /**
     * AutoCompleteSearchView
     */
    private void setupViews() {
        searchAutoComplete = (SearchAutoComplete) findViewById(R.id.search_src_text);
        searchAutoComplete.setThreshold(0);
        searchAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter's items must implement Suggestion or this cast fails. setText fires
                // the TextWatcher above, so the TextChangeListener hears the new text before
                // itemClickListener gets the position.
                searchAutoComplete.setText("" + ((Suggestion) adapterView.getAdapter().getItem(position)).getText());
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Attaches the adapter to the text field only and does not store it, so onActionViewExpanded
     * will not refilter it.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        searchAutoComplete.setAdapter(adapter);
    }

    /**
     * Filters allItems (filled by the subclass) into filteredItems, the rows shown, by substring
     * match.
     */
    public abstract static class SearchSuggestionAdapter<T extends Suggestion> extends BaseListAdapter<T> implements Filterable {
        protected List<T> filteredItems = new ArrayList<T>();
        protected List<T> allItems = new ArrayList<T>();

        @Override
        public int getCount() {
            // Counts filteredItems, which starts empty, so no rows show until a filter run has
            // published its results.
            return filteredItems.size();
        }

        @Override
        public T getItem(int position) {
            return filteredItems.get(position);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    // Runs on the Filter's worker thread; it builds a new list and leaves
                    // filteredItems, which the UI thread reads, alone.
                    List<T> items = filterItems(charSequence);

                    filterResults.values = items;
                    filterResults.count = items.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // On the UI thread: the filtered list becomes the rows shown.
                    filteredItems = (List<T>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * An empty or null query copies every item. Otherwise String.contains keeps case-sensitive
         * substring matches, e.g. the query "app" keeps "apple" and "pineapple" but not "Apple".
         * For a non-empty query, items with null text are dropped.
         */
        public List filterItems(CharSequence constraint) {
            // A new list each time; getFilter's results make it the rows shown.
            List<T> items = new ArrayList<T>();

            if (TextUtils.isEmpty(constraint)) {
                items.addAll(this.allItems);
            } else {
                for (T item : this.allItems) {
                    if (item.getText() != null && constraint != null && item.getText().contains(constraint)) {
                        items.add(item);
                    }
                }
            }
            return items;
        }

        protected SearchSuggestionAdapter() {
            super(null, 0, null);
        }
    }

    /**
     * Attaches the adapter and also stores it, so onActionViewExpanded and getAdapterX can reach
     * it.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(SearchSuggestionAdapter adapter) {
        searchAutoComplete.setAdapter(adapter);
        this.suggestionAdapter = adapter;

    }

    /**
     * Expands the view, then refilters with an empty query when an adapter was set through
     * setAdapter(SearchSuggestionAdapter) or setAdapterX.
     */
    @Override
    public void onActionViewExpanded() {
        super.onActionViewExpanded();
        if (suggestionAdapter != null) {
            suggestionAdapter.getFilter().filter("");
        }
    }

    public void setTextWatcherX(TextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public SearchSuggestionAdapter getAdapterX() {
        return suggestionAdapter;
    }

    /**
     * Only records the adapter for onActionViewExpanded and getAdapterX; it is not attached to the
     * text field.
     */
    public void setAdapterX(SearchSuggestionAdapter adapter) {
        suggestionAdapter = adapter;
    }

    /**
     * Returns the same text field as the public searchAutoComplete field.
     */
    public SearchAutoComplete getMSearchSrcTextView() {
        return searchAutoComplete;
    }
}
