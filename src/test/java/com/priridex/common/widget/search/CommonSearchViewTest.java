/*
 * Drives CommonSearchView with SiteSuggestions, an adapter that holds three fixed names. The first
 * test types into the inner SearchAutoComplete field and polls until the field's adapter holds the
 * expected number of matches. The second calls the adapter's filter and filterItems directly to
 * show that the shown rows change only when results are published. The third expands a view that
 * has no adapter set.
 */
package com.priridex.common.widget.search;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.AutoCompleteTextView;

import com.priridex.common.adapter.list.ListViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * CommonSearchView: a screen's suggestion adapter (a SearchSuggestionAdapter subclass that
 * fills allItems) offers the items whose text holds what is typed in the field.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSearchViewTest {

    @Test
    public void searchViewSuggestsTheItemsMatchingWhatIsTyped() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonSearchView search = new CommonSearchView(activity);
        // Turning off iconified-by-default keeps the field open so it can take text.
        search.setIconifiedByDefault(false);
        activity.setContentView(search);
        search.setAdapter(new SiteSuggestions("科技园充电站", "高新区充电站", "新城停车场"));
        // getMSearchSrcTextView returns the inner field whose adapter holds the filtered
        // suggestions.
        CommonSearchView.SearchAutoComplete field = search.getMSearchSrcTextView();

        // Two of the three names contain the typed text, and the later of the two in the adapter's
        // order sits at index 1.
        field.setText("充电");
        waitForSuggestions(field, 2);
        assertEquals("高新区充电站", ((CommonSearchView.Suggestion) field.getAdapter().getItem(1)).getText());
        // The new text filters all three items again, not only the previous matches, and just one
        // name contains it.
        field.setText("新城");
        waitForSuggestions(field, 1);
        assertEquals("新城停车场", ((CommonSearchView.Suggestion) field.getAdapter().getItem(0)).getText());
    }

    @Test
    public void filteringLeavesTheRowsShownUntilItPublishes() {
        SiteSuggestions suggestions = new SiteSuggestions("科技园充电站", "高新区充电站", "新城停车场");
        suggestions.getFilter().filter("充电");
        // The count is read after idle has run the main looper, where filter results are
        // published.
        idle();
        assertEquals(2, suggestions.getCount());
        // filterItems is the part that runs on the filter's worker thread
        assertEquals(1, suggestions.filterItems("新城").size());
        // The direct call to filterItems returns a match but does not publish it, so the shown
        // count stays at 2.
        assertEquals(2, suggestions.getCount());
    }

    @Test
    public void expandingOpensTheFieldWithoutASuggestionAdapter() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonSearchView search = new CommonSearchView(activity);
        activity.setContentView(search);
        // With no suggestion adapter set, expanding still leaves the view un-iconified and
        // completes without error.
        search.onActionViewExpanded();
        assertFalse(search.isIconified());
    }

    /** The field filters on a worker thread and publishes on the main one. */
    private static void waitForSuggestions(AutoCompleteTextView field, int count) throws Exception {
        // Polls every 10 ms for up to 5 seconds, running the main looper each time. If time runs
        // out, the final assertEquals reports the count that was actually seen.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (field.getAdapter().getCount() == count) {
                return;
            }
        }
        assertEquals(count, field.getAdapter().getCount());
    }

    /** The suggestions a screen would offer: one row of text per item. */
    private static class SiteSuggestions extends CommonSearchView.SearchSuggestionAdapter<CommonSearchView.Suggestion> {
        /**
         * Each name is captured by its own anonymous Suggestion, whose getText returns that name.
         */
        SiteSuggestions(String... names) {
            for (final String name : names) {
                allItems.add(new CommonSearchView.Suggestion() {
                    @Override
                    public String getText() {
                        return name;
                    }
                });
            }
        }

        @Override
        protected void bindView(ListViewHolder holder, CommonSearchView.Suggestion item, int position) {
            // Writes the suggestion text into the view with the id android.R.id.text1.
            holder.setText(android.R.id.text1, item.getText());
        }
    }

    /**
     * Runs the tasks queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
