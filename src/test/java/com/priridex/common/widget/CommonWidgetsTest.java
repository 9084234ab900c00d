/*
 * Builds each widget in a Robolectric AppCompatActivity, either by inflating one of the app's
 * layouts through screen or by constructing it with a built AttributeSet. The test then drives it
 * as a user would: taps through dispatched touch events, clicks through performClick, and sizing
 * through explicit MeasureSpecs. Results are read back from the widget's child views, drawables,
 * visibility and status. RoundProgressBar draws onto ArcCanvas, which records radii, angles and
 * colours instead of pixels, so its arcs can be compared as strings.
 */
package com.priridex.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priridex.pspiletools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each common widget doing its job in an activity, inflated from the app's layouts where
 * the app uses it (CommonRefreshLayout and CommonSearchView have their own tests).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWidgetsTest {

    @Test
    public void clearEditTextClearsAndShowsThePassword() {
        // The login layout holds both a plain field and a password field, each set up by its XML
        // attributes.
        AppCompatActivity activity = screen(R.layout.activity_login);
        ClearEditTextView user = (ClearEditTextView) activity.findViewById(R.id.et_username);
        // Index 2 of getCompoundDrawables is the right-hand drawable, and an empty field shows no
        // clear icon there.
        assertNull(user.getCompoundDrawables()[2]);
        user.setText("admin");
        assertNotNull(user.getCompoundDrawables()[2]);
        // A tap at x 10 lands on the text, away from the icon, so the text is kept.
        tap(user, 10);
        assertEquals("admin", user.getText().toString());
        // Five pixels from the right edge lands on the icon, and clearing the text also removes
        // the icon.
        tap(user, user.getWidth() - 5);
        assertEquals("", user.getText().toString());
        assertNull(user.getCompoundDrawables()[2]);

        ClearEditTextView password = (ClearEditTextView) activity.findViewById(R.id.et_password);
        password.setText("123456");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The icon is a GradientDrawable whose shape differs between the hidden and shown states,
        // and that shape is how the test tells the two icons apart.
        int hidden = ((GradientDrawable) password.getCompoundDrawables()[2]).getShape();
        // The first tap shows the password and the second hides it again, and neither tap changes
        // the text.
        tap(password, password.getWidth() - 5);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(hidden != ((GradientDrawable) password.getCompoundDrawables()[2]).getShape());
        tap(password, password.getWidth() - 5);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(hidden, ((GradientDrawable) password.getCompoundDrawables()[2]).getShape());
        assertEquals("123456", password.getText().toString());

        // with neither action there is no icon
        ClearEditTextView plain = new ClearEditTextView(activity, Robolectric.buildAttributeSet().build());
        plain.setText("abc");
        assertNull(plain.getCompoundDrawables()[2]);
    }

    @Test
    public void toolBarNavigatesBackOrClosesAndShowsItsMenu() {
        // The LAN pile list layout inflates a CommonToolBar whose menu holds menu_batch.
        AppCompatActivity activity = screen(R.layout.activity_lan_pile_list);
        CommonToolBar bar = (CommonToolBar) activity.findViewById(R.id.tool_bar);
        final List<MenuItem> picked = new ArrayList<>();
        bar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return picked.add(item);
            }
        });
        // performIdentifierAction goes through the menu, so the listener set on the bar receives
        // the item, and its return value of true is passed back.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.menu_batch, 0));
        assertEquals(R.id.menu_batch, picked.get(0).getItemId());
        final List<Menu> menus = new ArrayList<>();
        // The menu is already inflated when this listener is set, yet it is still called at once
        // with that menu.
        bar.setMenuInflateListener(new CommonToolBar.MenuInflateListener() {
            @Override
            public void onMenuInflated(Menu menu) {
                menus.add(menu);
            }
        });
        assertEquals(1, menus.size());
        assertNotNull(menus.get(0).findItem(R.id.menu_batch));
        // On the inflated bar, a navigation click finishes the activity.
        navigationButton(bar).performClick();
        assertTrue(activity.isFinishing());

        AppCompatActivity other = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // enable_nav_close_action is set to true through the attribute set, and a navigation click
        // still finishes the activity.
        CommonToolBar closing = new CommonToolBar(other, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.enable_nav_close_action, "true").build());
        other.setContentView(closing);
        navigationButton(closing).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void loadingButtonIgnoresTapsWhileLoading() {
        AppCompatActivity activity = screen(R.layout.activity_login);
        // Taps land on rl_root, while tv_tip holds the label and pb_loading is the spinner.
        LoadingButton button = (LoadingButton) activity.findViewById(R.id.lb_login);
        TextView label = (TextView) button.findViewById(R.id.tv_tip);
        assertEquals("登录", label.getText().toString());
        final int[] clicks = {0};
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        View face = button.findViewById(R.id.rl_root);
        // A click on rl_root reaches the listener that was set on the button itself, making the
        // count 1.
        face.performClick();
        button.setLoadingEnable(true);
        assertEquals(View.VISIBLE, button.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(View.GONE, label.getVisibility());
        // While loading, the click is ignored, so the count stays at 1.
        face.performClick();
        assertEquals(1, clicks[0]);
        button.setLoadingEnable(false);
        assertEquals(View.VISIBLE, label.getVisibility());
        // Once loading ends, taps count again, bringing the count to 2.
        face.performClick();
        assertEquals(2, clicks[0]);

        // Made in code without attributes, both the button and its inner rl_root start enabled.
        LoadingButton made = new LoadingButton(activity);
        assertTrue(made.isEnabled());
        assertTrue(made.findViewById(R.id.rl_root).isEnabled());
    }

    @Test
    public void loadingTipShowsEachStateAndReloads() {
        // The template list layout holds a LoadingTip with the id loading_tip.
        AppCompatActivity activity = screen(R.layout.activity_template_main);
        LoadingTip tip = (LoadingTip) activity.findViewById(R.id.loading_tip);
        final int[] reloads = {0};
        tip.setOnReloadListener(new LoadingTip.OnReloadListener() {
            @Override
            public void onReload() {
                reloads[0]++;
            }
        });
        TextView text = (TextView) tip.findViewById(R.id.tv_tips);
        View reload = tip.findViewById(R.id.bt_reload);

        // Loading shows the tip and its spinner, hides the reload button and uses the default
        // loading text.
        tip.setLoadingTip(LoadingTip.LoadStatus.Loading);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.VISIBLE, tip.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(activity.getString(R.string.default_loading), text.getText().toString());

        // An error status hides the spinner, and each click on reload then calls the listener
        // once.
        tip.setLoadingTip(LoadingTip.LoadStatus.ServerError);
        assertEquals(View.GONE, tip.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(activity.getString(R.string.default_server_error), text.getText().toString());
        reload.performClick();
        assertEquals(1, reloads[0]);

        // Success hides the whole tip.
        tip.setLoadingTip(LoadingTip.LoadStatus.Success);
        assertEquals(View.GONE, tip.getVisibility());

        // exception_handle="false": the error states are not shown at all
        LoadingTip quiet = new LoadingTip(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.exception_handle, "false").build());
        // setLoadingTip does not take the error status, so getLoadStatus still returns Success.
        quiet.setLoadingTip(LoadingTip.LoadStatus.Success);
        quiet.setLoadingTip(LoadingTip.LoadStatus.NetWorkError);
        assertEquals(LoadingTip.LoadStatus.Success, quiet.getLoadStatus());
        assertEquals(View.GONE, quiet.getVisibility());

        // made in code, the error states are shown
        LoadingTip made = new LoadingTip(activity);
        made.setLoadingTip(LoadingTip.LoadStatus.NetWorkError);
        assertEquals(LoadingTip.LoadStatus.NetWorkError, made.getLoadStatus());
        // The four-argument constructor with null attributes still fills in the default text,
        // shown here for Empty.
        LoadingTip styled = new LoadingTip(activity, null, 0, 0);
        styled.setLoadingTip(LoadingTip.LoadStatus.Empty);
        assertEquals(activity.getString(R.string.default_empty), ((TextView) styled.findViewById(R.id.tv_tips)).getText().toString());
    }

    @Test
    public void maxHeightViewCapsItsHeightAtTheRatioOfTheScreen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A height ratio of 0.5 caps the box at half the display height.
        MaxHeightView box = new MaxHeightView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mhv_HeightRatio, "0.5").build());
        View child = new View(activity);
        // The child asks for 5000 pixels, far more than the display's height.
        box.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5000));
        int screen = activity.getWindowManager().getDefaultDisplay().getHeight();

        // under a parent that gives at most the screen, or no limit as a scrolling parent does
        for (int heightSpec : new int[]{makeMeasureSpec(screen, AT_MOST), makeMeasureSpec(0, UNSPECIFIED)}) {
            // Both specs are capped the same way; for example, an 800-pixel display would give a
            // measured height of 400.
            child.getLayoutParams().height = 5000;
            box.measure(makeMeasureSpec(300, EXACTLY), heightSpec);
            assertEquals((int) (screen * 0.5f), box.getMeasuredHeight());
            // A child shorter than the cap keeps its own height, so the box is not stretched up to
            // the ratio.
            child.getLayoutParams().height = 40;
            box.measure(makeMeasureSpec(300, EXACTLY), heightSpec);
            assertEquals(40, box.getMeasuredHeight());
        }
    }

    @Test
    public void roundProgressBarDrawsItsArcsClampedToMax() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RoundProgressBar bar = new RoundProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.roundSecondProgressColor, "#FF0000FF").build());
        // The box is laid out at 100 by 100, and the ring is recorded with radius 48.
        bar.layout(0, 0, 100, 100);
        // Progress 50 of 200 sweeps 90 degrees (50/200 × 360). The second progress of 500 is
        // clamped to 200, starts where the first arc ends at 90 and sweeps the full 360.
        bar.setMax(200);
        bar.setProgress(50);
        bar.setSecondProgress(500);
        ArcCanvas canvas = new ArcCanvas();
        bar.draw(canvas);
        assertEquals(Arrays.asList("ring 48", "arc 0+90 ff00ff00", "arc 90+360 ff0000ff"), canvas.drawn);

        // With a max of 0, only the ring is drawn and no arcs.
        bar.setMax(0);
        canvas.drawn.clear();
        bar.draw(canvas);
        assertEquals(Arrays.asList("ring 48"), canvas.drawn);

        // With max left at its default, progress 25 sweeps 90 degrees, which gives a default max
        // of 100. Third progress 50 then sweeps 180 degrees from 90, measured on its own and not
        // added to the first.
        RoundProgressBar third = new RoundProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.roundThirdProgressColor, "#FFFF0000").build());
        third.layout(0, 0, 100, 100);
        third.setProgress(25);
        third.setThirdProgress(50);
        canvas.drawn.clear();
        third.draw(canvas);
        assertEquals(Arrays.asList("ring 48", "arc 0+90 ff00ff00", "arc 90+180 ffff0000"), canvas.drawn);
    }

    /** Keeps what the bar draws: its ring's radius and each arc's start, sweep and colour. */
    private static class ArcCanvas extends Canvas {
        final List<String> drawn = new ArrayList<>();

        /**
         * The radius is cast to int, so a radius of 48.5 would be recorded as 48.
         */
        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            drawn.add("ring " + (int) radius);
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            // Angles are cast to int, and Integer.toHexString writes an opaque ARGB colour as
            // eight hex digits, alpha first.
            drawn.add("arc " + (int) startAngle + "+" + (int) sweepAngle + " " + Integer.toHexString(paint.getColor()));
        }
    }

    /**
     * Sets the layout as the content of a fresh activity and drains the main looper, so any posted
     * layout work finishes before views are looked up.
     */
    private static AppCompatActivity screen(int layout) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(layout);
        idle();
        return activity;
    }

    /**
     * The first ImageButton child of the bar is taken as its navigation button.
     */
    private static View navigationButton(Toolbar bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** A finger put down and lifted at x, half way down the view. */
    private static void tap(View view, int x) {
        // Both events use the same x and y, with the up event 10 ms after the down event, so the
        // view receives a tap rather than a drag.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Runs the tasks queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
