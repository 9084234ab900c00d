/*
 * Gives an activity an observable way to ask for runtime permissions by attaching one
 * PermissionFragment tagged "RxPermissions" and routing results through it. The constructor finds
 * or adds the fragment. request then registers a subject per permission, has the fragment request
 * them and merges the subjects.
 */
package com.branefen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class PermissionHelper {

    static final Object LOCK = new Object();

    PermissionFragment fragment;

    public PermissionHelper(@NonNull Activity activity) {

        fragment = getOrCreateFragment(activity);
    }

    /**
     * Asks for the permissions with request code 42 and emits one Permission per permission as its
     * result reaches the fragment.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public Observable<Permission> request(String... permissions) {
        // Subjects are registered before requestPermissions so that a result arriving for any
        // permission finds its subject waiting in the fragment.
        List<Observable<Permission>> subjects = new ArrayList<Observable<Permission>>(permissions.length);
        for (String permission : permissions) {
            subjects.add(fragment.subjectFor(permission));
        }
        fragment.requestPermissions(permissions, 42);
        return Observable.merge(subjects);
    }

    private PermissionFragment getOrCreateFragment(Activity activity) {
        PermissionFragment fragment = findFragment(activity);
        boolean isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new PermissionFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(fragment, "RxPermissions")
                    .commitAllowingStateLoss();
            // Runs the add now rather than later, so the fragment is attached when request calls
            // requestPermissions and the next lookup by tag finds it.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    private PermissionFragment findFragment(Activity activity) {
        return (PermissionFragment) activity.getFragmentManager().findFragmentByTag("RxPermissions");
    }
}
