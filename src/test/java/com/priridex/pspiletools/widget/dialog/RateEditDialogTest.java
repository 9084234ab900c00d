package com.priridex.pspiletools.widget.dialog;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priridex.common.adapter.recycler.LoadMoreAdapter;
import com.priridex.common.widget.dialog.BaseDialog;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.Element;
import com.priridex.pspiletools.bean.template.SubNode;
import com.priridex.pspiletools.ui.plate.activity.PlateListForAddActivity;
import com.priridex.pspiletools.ui.plate.activity.PlateScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rate editor adds, fills and removes rate rows and refuses overlapping ranges. */
public class RateEditDialogTest extends PlateScreenTestBase {

    private SubNode rateRow;
    private PlateListForAddActivity screen;

    /** Caches the rate row as the splash does. */
    @Before
    public void cacheRateRow() throws Exception {
        BaseMeta meta = new Gson().fromJson(new InputStreamReader(app.getAssets().open("config_metadata.json")), BaseMeta.class);
        // The third child of the first node on the third plate is the first rate row, the same
        // place the filler puts rate rows.
        rateRow = (SubNode) meta.getTemplate().getPlates().get(2).getNodes().get(0).getChildren().get(2);
        // Saved before the screen opens, as the splash does.
        LocalStore.getInstance(app).saveSubNode(rateRow);
    }

    private BaseDialog openEditor() {
        tap(row(screen, "复费率"));
        return topDialog(screen);
    }

    private static RecyclerView rows(BaseDialog editor) {
        return (RecyclerView) editor.getView().findViewById(R.id.rv_value);
    }

    /** The rate rows (start, end, rate) of the editor, in order. */
    private static List<View> rateRows(BaseDialog editor) {
        List<View> found = new ArrayList<>();
        RecyclerView list = rows(editor);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rate rows have ll_start. The other items in the list are skipped.
            if (list.getChildAt(i).findViewById(R.id.ll_start) != null) {
                found.add(list.getChildAt(i));
            }
        }
        return found;
    }

    private void pickTime(View row, int field, int hour, int minute) {
        row.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void fill(View row, int startHour, int endHour, String rate) {
        pickTime(row, R.id.ll_start, startHour, 0);
        pickTime(row, R.id.ll_stop, endHour, 0);
        row.findViewById(R.id.ll_rate).performClick();
        type(screen, rate);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addsFillsSwipesAwayAndRefusesOverlaps() throws Exception {
        screen = open(PlateListForAddActivity.class);
        BaseDialog editor = openEditor();
        // The editor opens with one rate row.
        assertEquals(1, rateRows(editor).size());
        editor.getView().findViewById(R.id.bt_add_node).performClick();
        idle();
        assertEquals(2, rateRows(editor).size());
        // saving before the times are set is refused with the message
        editor.getView().findViewById(R.id.bt_save).performClick();
        // A row without times fails validation, and the editor stays open.
        assertEquals("费率存在错误，请检查修改后再试！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        fill(rateRows(editor).get(0), 0, 8, "0.35");
        // 0–8 and 7–23 overlap by an hour, so the save below is refused.
        fill(rateRows(editor).get(1), 7, 23, "0.9");
        // Hours show without zero-padded minutes: "8:0".
        assertEquals("8:0", text(rateRows(editor).get(0), R.id.tv_end));
        editor.getView().findViewById(R.id.bt_save).performClick();
        assertEquals("费率存在错误，请检查修改后再试！", ShadowToast.getTextOfLatestToast());
        assertSame(editor, topDialog(screen));

        // Clicking the wrapper behind the swipe removes the row without a swipe gesture.
        rateRows(editor).get(1).findViewById(R.id.ll_right_wrapper).performClick();
        idle();
        assertEquals(1, rateRows(editor).size());
        editor.getView().findViewById(R.id.bt_save).performClick();
        idle();
        // With one valid row left, saving closes the editor.
        assertNull(topDialog(screen));

        BaseDialog again = openEditor();
        View kept = rateRows(again).get(0);
        assertEquals("0:0", text(kept, R.id.tv_start));
        assertEquals("8:0", text(kept, R.id.tv_end));
        assertEquals("0.35", text(kept, R.id.tv_rate));

        // an edit closed without saving is dropped
        pickTime(kept, R.id.ll_stop, 9, 0);
        again.getView().findViewById(R.id.iv_close).performClick();
        idle();
        assertEquals("8:0", text(rateRows(openEditor()).get(0), R.id.tv_end));
    }

    @Test
    public void addsAtMostElevenRows() throws Exception {
        screen = open(PlateListForAddActivity.class);
        BaseDialog editor = openEditor();
        View add = editor.getView().findViewById(R.id.bt_add_node);
        // Nine adds from the first row go past the cap. The count stops at 11 and the limit toast
        // shows.
        for (int i = 0; i < 9; i++) {
            add.performClick();
        }
        assertEquals(11, ((LoadMoreAdapter) rows(editor).getAdapter()).getDataCount());
        assertEquals("最多添加8个费率", ShadowToast.getTextOfLatestToast());
    }

    private SubNode range(int start, int end) throws Exception {
        // Each range is a deep clone, so setting its values leaves the cached row and the other
        // ranges untouched.
        SubNode row = (SubNode) rateRow.deepClone();
        List<Element> elements = row.getElements();
        // Values are minutes from midnight: 480 is 8:00.
        elements.get(0).setValue("" + start);
        elements.get(1).setValue("" + end);
        return row;
    }

    @Test
    public void validateRatesRefusesOverlapsInEitherOrderAndBackwardRanges() throws Exception {
        List<SubNode> rates = new ArrayList<>();
        rates.add(range(0, 480));
        rates.add(range(600, 720));
        assertTrue(DialogUtils.validateRates(rates));
        // a later range that ends inside an earlier one
        rates.add(range(500, 650));
        assertFalse(DialogUtils.validateRates(rates));
        // 800 to 700 ends before it starts.
        rates.set(2, range(800, 700));
        assertFalse(DialogUtils.validateRates(rates));
    }
}
