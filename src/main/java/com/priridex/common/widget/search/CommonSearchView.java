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

    public interface Suggestion {
        public String getText();
    }

    public interface TextChangeListener {
        public void onTextChanged(CharSequence s);
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    public SearchAutoComplete searchAutoComplete;


    /**
     * AutoCompleteSearchView
     */
    private void setupViews() {
        // Reuses the inner text field of the appcompat SearchView to get drop-down suggestions.
        searchAutoComplete = (SearchAutoComplete) findViewById(R.id.search_src_text);
        // A threshold of 0 lets suggestions appear before anything is typed.
        searchAutoComplete.setThreshold(0);
        searchAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen suggestion's text replaces the query; a null text becomes the string
                // "null" through concatenation.
                searchAutoComplete.setText("" + ((Suggestion) adapterView.getAdapter().getItem(i)).getText());
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(i);
                }
            }
        });
    }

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
            return filteredItems.size();
        }

        @Override
        public T getItem(int position) {
            return filteredItems.get(position);
        }

        @Override
        public Filter getFilter() {
            Filter f = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    // Runs on the Filter's worker thread while it mutates filteredItems, which the
                    // UI thread may read meanwhile.
                    List<T> items = filterItems(charSequence);

                    filterResults.values = items;
                    filterResults.count = items.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The results object is ignored; the adapter shows filteredItems, which was
                    // already changed in place.
                    notifyDataSetChanged();
                }
            };
            return f;
        }

        public List filterItems(CharSequence constraint) {
            // The same list is cleared and refilled each time, so callers holding the returned
            // list see later changes too.
            filteredItems.clear();

            // An empty or null query matches every item.
            if (TextUtils.isEmpty(constraint)) {
                filteredItems.addAll(this.allItems);
            } else {
                for (T item : this.allItems) {
                    // The match is case-sensitive, and items with null text never match.
                    if (item.getText() != null && constraint != null && item.getText().contains(constraint)) {
                        filteredItems.add(item);
                    }
                }
            }
            return filteredItems;
        }

        protected SearchSuggestionAdapter() {
            super(null, 0, null);
        }
    }

    public <T extends ListAdapter & Filterable> void setAdapter(SearchSuggestionAdapter adapter) {
        searchAutoComplete.setAdapter(adapter);
        this.suggestionAdapter = adapter;

    }

    /**
     * The super call is not made; expanding only refilters with an empty query, which needs an
     * adapter set through setAdapter(SearchSuggestionAdapter) or setAdapterX first.
     */
    @Override
    public void onActionViewExpanded() {
        suggestionAdapter.getFilter().filter("");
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

    public void setAdapterX(SearchSuggestionAdapter adapter) {
        suggestionAdapter = adapter;
    }

    public SearchAutoComplete getMSearchSrcTextView() {
        return searchAutoComplete;
    }
}
