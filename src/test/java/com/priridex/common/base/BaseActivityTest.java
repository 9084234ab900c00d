/*
 * Runs real activities under Robolectric to check how BaseActivity wires up a screen and how RxBus
 * delivers events. LoginActivity is built through setup, and then its model, its presenter and the
 * links the presenter holds are inspected. RawScreen, a BaseActivity with no type arguments, shows
 * that both fields stay null. The bus test subscribes collectors on the screen's and the
 * presenter's RxManager, posts under two tags and drains the main looper with idle. It then
 * destroys the screen and posts again.
 */
package com.priridex.common.base;

import android.os.Bundle;
import android.os.Looper;

import com.priridex.common.rx.RxBus;
import com.priridex.pspiletools.R;
import com.priridex.pspiletools.ui.user.activity.LoginActivity;
import com.priridex.pspiletools.ui.user.model.LoginModel;
import com.priridex.pspiletools.ui.user.presenter.LoginPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.functions.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of common.base and common.rx: a screen's model and presenter come from its type
 * arguments (through the app's CommonActivity), and RxBus events reach the screen's and the
 * presenter's RxManager by tag until the screen is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void modelAndPresenterComeFromTheTypeArguments() {
        // setup drives the activity through create, start and resume, so initPresenter has already
        // run when the fields are read.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.mModel instanceof LoginModel);
        assertTrue(login.mPresenter instanceof LoginPresenter);
        // made before initPresenter, which joins them
        assertSame(login, login.mPresenter.mContext);
        assertSame(login.mModel, login.mPresenter.mModel);
        assertSame(login, login.mPresenter.mView);
        // Finding the login button's id shows that the layout from getLayoutId was set as content.
        assertNotNull(login.findViewById(R.id.lb_login));

        RawScreen raw = Robolectric.buildActivity(RawScreen.class).setup().get();
        // With no type arguments nothing is created, and onCreate still completes, since setup
        // returned.
        assertNull(raw.mModel);
        assertNull(raw.mPresenter);
    }

    @Test
    public void busEventsReachTheirTagOnTheMainThreadUntilTheScreenIsDestroyed() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        List<Object> onScreen = new ArrayList<>();
        List<Object> onPresenter = new ArrayList<>();
        login.mRxManager.subscribe("TEST_TAG", collect(onScreen));
        login.mPresenter.mRxManager.subscribe("TEST_TAG", collect(onPresenter));

        // Only TEST_TAG has subscribers, so the OTHER_TAG post must reach neither list.
        RxBus.getInstance().post("TEST_TAG", "a");
        RxBus.getInstance().post("OTHER_TAG", "b");
        // Delivery is queued on the main looper, so nothing has arrived before idle runs the
        // queued tasks.
        assertTrue(onScreen.isEmpty());
        idle();
        assertEquals(Arrays.<Object>asList("a"), onScreen);
        assertEquals(Arrays.<Object>asList("a"), onPresenter);

        // Destroying the screen must unsubscribe both RxManagers, so the later post leaves each
        // list at its single earlier item.
        screen.pause().stop().destroy();
        RxBus.getInstance().post("TEST_TAG", "c");
        idle();
        assertEquals(1, onScreen.size());
        assertEquals(1, onPresenter.size());
    }

    /** A screen without type arguments, as the splash is. */
    public static class RawScreen extends BaseActivity {
        @Override
        public int getLayoutId() {
            // Any existing layout works here, because only the missing model and presenter are
            // checked.
            return R.layout.loading_tips;
        }

        @Override
        public void initPresenter() {
        }

        @Override
        public void initView(Bundle savedInstanceState) {
        }
    }

    /**
     * Records each delivered event so the test can compare both the count and the order of what
     * arrived.
     */
    private static Consumer<Object> collect(final List<Object> into) {
        return new Consumer<Object>() {
            @Override
            public void accept(Object value) {
                into.add(value);
            }
        };
    }

    /**
     * Runs every task queued on the main looper, which is where posted bus events are delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
