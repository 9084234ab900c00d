package com.priridex.pspiletools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.widget.SwipeRefreshLayout;
import com.priridex.pspiletools.bean.BasePage;
import com.priridex.pspiletools.bean.template.Template;
import java.lang.reflect.Field;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.priridex.common.widget.dialog.BaseDialog;
import com.priridex.pspiletools.api.ApiClient;
import com.priridex.pspiletools.app.storage.LocalStore;
import com.priridex.pspiletools.bean.BaseRequest;
import com.priridex.pspiletools.bean.user.UserInfo;
import com.priridex.pspiletools.bean.user.request.LoginReq;
import com.priridex.stubs.FakePlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the server stand-in, which the app reaches
 * through its own server-address setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new FakePlatformServer for every test, started in startServer and stopped in stopServer.
     */
    protected FakePlatformServer server;
    protected Application app;
    /** The screens a test opened, destroyed after it so their RxBus listeners go too. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The address is saved before ApiClient.init runs, so the app's client is set up while this
     * test's server is the stored one.
     */
    @Before
    public void startServer() throws Exception {
        server = new FakePlatformServer().start();
        app = RuntimeEnvironment.getApplication();
        LocalStore.getInstance(app).saveServerUrl(server.url());
        ApiClient.init(app);
    }

    @After
    public void stopServer() {
        // Screens are torn down before the server stops. Each goes through pause, stop and destroy
        // in the order Android uses.
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the test itself
            }
        }
        server.stop();
    }

    /** Logs the stand-in's user in through the app's own service and stores it, as login does. */
    protected UserInfo login() {
        // blockingFirst waits on the test thread, so the user is already stored when this returns.
        // The authorization is empty because no one is logged in yet.
        UserInfo user = ApiClient.getService(272)
                .login("v2", "", new BaseRequest<>(new LoginReq("admin", "123456")).requestBody())
                .blockingFirst().data;
        LocalStore.getInstance(app).saveUserInfo(user);
        return user;
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume. The idle that follows runs whatever those posted
        // to the main looper.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        // This only drains tasks already on the main looper. Replies coming from io threads need
        // waitFor.
        idle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the network calls run on io threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for at most 10000 ms, every 20 ms, which is about 500 rounds. The looper is idled
        // before each check so that callbacks posted from io threads have run.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            // Boolean.TRUE.equals treats a null result as false.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        // Fails the test instead of letting it hang when the condition never holds.
        fail("condition not met in time");
    }

    /** The next screen the activity started, waiting for it. */
    protected Intent nextStarted(final Activity activity) throws Exception {
        // A one-element array, because the anonymous Callable can only capture final locals.
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees a
        // newer one.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The newest dialog fragment (CommonDialog) the screen shows, or null. */
    protected BaseDialog topDialog(Activity activity) {
        List<Fragment> fragments = ((AppCompatActivity) activity).getSupportFragmentManager().getFragments();
        // Searched from the end, so the most recently added dialog wins. isAdded skips dialogs
        // that were dismissed but are still listed.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof BaseDialog && fragments.get(i).isAdded()) {
                return (BaseDialog) fragments.get(i);
            }
        }
        return null;
    }

    /** The node row whose name label starts with name, searched under root. */
    protected View nodeRow(View root, String name) {
        // Depth-first: the first label in child order wins. The match is a prefix, and the row is
        // the label's direct parent.
        if (root instanceof TextView && root.getId() == R.id.tv_name
                && ((TextView) root).getText().toString().startsWith(name)) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = nodeRow(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the logged-in user's template called name, read from the server. */
    protected String templateContent(String name) {
        // Only the first page of 100 templates is searched. A template past that, or a missing
        // name, gives null.
        for (Template template : ApiClient.getService(272)
                .scanTemplate("v2", LocalStore.getInstance(app).getAuthorization(),
                        new BaseRequest<>(new BasePage(1, 100)).requestBody())
                .blockingFirst().data.getSysManagerConfigTemplates()) {
            if (name.equals(template.getName())) {
                return template.getContent();
            }
        }
        return null;
    }

    /** Pulls the list down as the gesture does: the spinner shows and the refresh listener runs. */
    protected void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout has no getter for its listener, so the private field is read by name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) shows the spinner but does not notify the listener, so onRefresh is
        // called directly.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
