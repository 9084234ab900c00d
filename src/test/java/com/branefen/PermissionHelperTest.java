/*
 * Drives PermissionHelper under Robolectric. The first test checks that the fragment is reused,
 * requests two permissions, feeds the system's answer back through the activity and idles the main
 * looper before checking. The second test calls the fragment's onRequestPermissionsResult directly
 * to show which results are ignored. Each result arrives as a Permission with a name and a granted
 * flag.
 */
package com.branefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import io.reactivex.observers.TestObserver;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PermissionHelper keeps one headless PermissionFragment per activity, asks with request
 * code 42, and each permission's result reaches the subject waiting for it, once.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void oneFragmentPerActivityAndEachResultReachesItsSubjectOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper helper = new PermissionHelper(activity);
        // A second helper on the same activity finds the fragment already added under the tag
        // "RxPermissions", so both share one instance, while another activity gets its own.
        assertSame(helper.fragment, new PermissionHelper(activity).fragment);
        assertSame(helper.fragment, activity.getFragmentManager().findFragmentByTag("RxPermissions"));
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotSame(helper.fragment, new PermissionHelper(other).fragment);

        // test() subscribes at once; the request starts the system dialog as an activity for
        // result, which the shadow records instead of showing.
        TestObserver<Permission> results = helper.request(CAMERA, ACCESS_FINE_LOCATION).test();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(42, asked.requestCode);
        // The names come in the order they were requested.
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{CAMERA, ACCESS_FINE_LOCATION}, names);
        results.assertNoValues();

        // the system's answer comes back through the activity to the fragment
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        // receiveResult hands the answer to the activity, which passes it to the fragment as a
        // permission result; idling lets any work posted to the main looper run before the checks.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        idle();
        // One value per permission in request order, with granted following the results array
        // (granted, then denied), and the stream completes.
        results.assertValueCount(2).assertComplete();
        assertEquals(CAMERA, results.values().get(0).name);
        assertTrue(results.values().get(0).granted);
        assertEquals(ACCESS_FINE_LOCATION, results.values().get(1).name);
        assertFalse(results.values().get(1).granted);

        // the same answer again finds nobody waiting
        helper.fragment.onRequestPermissionsResult(42, names, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        // Still two: once answered, no subject is waiting, so the flipped results are not
        // delivered.
        results.assertValueCount(2);
    }

    @Test
    public void aResultWithNoWaitingSubjectOrAnotherCodeIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper helper = new PermissionHelper(activity);
        TestObserver<Permission> camera = helper.request(CAMERA).test();

        // Only CAMERA is waiting, so a result for a permission nobody asked for is dropped.
        helper.fragment.onRequestPermissionsResult(42, new String[]{ACCESS_FINE_LOCATION}, new int[]{PERMISSION_GRANTED});
        // Code 7 is not the helper's request code, so even a CAMERA result is ignored.
        helper.fragment.onRequestPermissionsResult(7, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        camera.assertNoValues().assertNotComplete();

        // Called directly with code 42; the value is checked without idling the looper, so it must
        // arrive synchronously.
        helper.fragment.onRequestPermissionsResult(42, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        camera.assertValueCount(1).assertComplete();
        assertTrue(camera.values().get(0).granted);
    }

    /**
     * Runs everything queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
