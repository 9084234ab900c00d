/*
 * Base class for the config-screen tests, on a tall screen so that every row is laid out. It opens
 * the sync and batch screens with their pile extras and waits for their loading to end, taps views
 * and dialog buttons and then runs the main looper, types into input dialogs and picks list rows.
 * It also turns dialog titles and toasts into Callables for waitFor and finds a row by its node
 * name.
 */
package com.priridex.pspiletools.ui.plate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priridex.common.widget.refresh.CommonRefreshLayout;
import com.priridex.pspiletools.AppTestBase;
import com.priridex.pspiletools.R;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;

/** Opens the config screens and works their rows and dialogs as a user does (a tall screen shows every row). */
@Config(qualifiers = "w411dp-h1400dp")
public abstract class PlateScreenTestBase extends AppTestBase {

    protected PlateListForSyncActivity openPile(String pileId) throws Exception {
        // The sync screen reads the pile to load from the PILE_ID extra.
        return loaded(open(PlateListForSyncActivity.class,
                new Intent(app, PlateListForSyncActivity.class).putExtra("PILE_ID", pileId)));
    }

    protected PlateListForBatchSyncActivity openBatch(String... pileIds) throws Exception {
        // The batch screen takes every chosen pile as a String array in PILE_IDS.
        return loaded(open(PlateListForBatchSyncActivity.class,
                new Intent(app, PlateListForBatchSyncActivity.class).putExtra("PILE_IDS", pileIds)));
    }

    /** Waits until the screen's request is over. */
    protected <T extends Activity> T loaded(final T screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every screen used with this helper must have the refresh_layout view; the screen
                // itself is returned so calls can be chained.
                return !((CommonRefreshLayout) screen.findViewById(R.id.refresh_layout)).isLoading();
            }
        });
        return screen;
    }

    protected void tap(View view) {
        view.performClick();
        // Running the looper after the click lets dialogs show and posted work finish before the
        // next step looks at the screen.
        idle();
    }

    /** Taps the id in the newest dialog fragment. */
    protected void tapDialog(Activity screen, int id) {
        tap(topDialog(screen).getView().findViewById(id));
    }

    protected void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types into the open input dialog and confirms. */
    protected void type(Activity screen, String text) {
        ((EditText) topDialog(screen).getView().findViewById(R.id.et_content)).setText(text);
        // If the input is refused, the dialog stays open with an error on the field.
        tapDialog(screen, R.id.tv_confirm);
    }

    /** Picks a row of the open list dialog. */
    protected void pick(Activity screen, int position) {
        ListView list = topDialog(screen).getView().findViewById(R.id.lv_value);
        // A fresh row view is built by the adapter and clicked, which selects only if the
        // adapter's row view has its own click listener.
        tap(list.getAdapter().getView(position, null, list));
    }

    protected String dialogText(Activity screen, int id) {
        return ((TextView) topDialog(screen).getView().findViewById(id)).getText().toString();
    }

    protected Callable<Boolean> dialogTitled(final Activity screen, final String title) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // topDialog is checked first because dialogText would fail while no dialog is
                // showing yet.
                return topDialog(screen) != null && title.equals(dialogText(screen, R.id.tv_title));
            }
        };
    }

    /** Some toast since the last ShadowToast.reset() said text. */
    protected Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any toast counts, not just the latest one, so a later toast does not hide the
                // wanted one.
                return ShadowToast.showedToast(text);
            }
        };
    }

    protected String value(Activity screen, String name) {
        return ((TextView) row(screen, name).findViewById(R.id.tv_value)).getText().toString();
    }

    protected int errorMark(Activity screen, String name) {
        // Returns View.VISIBLE for a marked row and View.GONE for an unmarked one.
        return row(screen, name).findViewById(R.id.iv_error).getVisibility();
    }

    /** The shown row of the node whose name starts with name. */
    protected View row(Activity screen, String name) {
        // The search starts at the swipe_target container; the assert message names the missing
        // row.
        View found = nodeRow(screen.findViewById(R.id.swipe_target), name);
        assertNotNull("no row " + name, found);
        return found;
    }
}
