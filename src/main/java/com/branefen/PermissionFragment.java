/*
 * Receives runtime permission results and hands each one to a PublishSubject waiting under that
 * permission's name. Callers get a subject through subjectFor before asking for permissions.
 * onRequestPermissionsResult reads the rationale state for request code 42 and passes it on to
 * dispatchResults. dispatchResults then emits one Permission per entry and completes that entry's
 * subject. The pendingSubjects map is the only state the two sides share.
 */
package com.branefen;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

public class PermissionFragment extends Fragment {

    /**
     * Keyed by permission name. An entry lives from subjectFor until its result is dispatched, so
     * at most one subject waits per permission.
     */
    private Map<String, PublishSubject<Permission>> pendingSubjects = new HashMap<String, PublishSubject<Permission>>();

    private boolean debug;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps pendingSubjects across configuration changes, so subjects
        // still waiting on a result outlive a recreated activity.
        setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // only results for the request code used by this fragment are handled
        if (requestCode != 42) {
            return;
        }

        // Rationale flags are read here, while the fragment is attached. They are kept in an array
        // that matches permissions and grantResults index by index.
        boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }

        dispatchResults(permissions, grantResults, shouldShowRequestPermissionRationale);
    }

    void dispatchResults(String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        PublishSubject<Permission> subject;
        Permission rxPermission;

        int length = permissions.length;

        for (int i = 0; i < length; i++) {
            log("onRequestPermissionsResult  " + permissions[i]);
            subject = pendingSubjects.get(permissions[i]);
            if (subject == null) {
                // No subject found
                Log.e("RxPermissions", "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                // Logs and returns at once, so entries after a missing one in the same result are
                // not dispatched.
                return;
            }
            // Removing the entry first means a later subjectFor for this permission creates a new
            // subject instead of returning this completed one.
            pendingSubjects.remove(permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            rxPermission = new Permission(
                    permissions[i],
                    granted,
                    shouldShowRequestPermissionRationale[i]
            );
            subject.onNext(rxPermission);
            // Completing after the single onNext lets the merged observable from request finish
            // once every permission has reported.
            subject.onComplete();
        }
    }

    /**
     * The subject waiting for this permission's result; made and kept when none waits yet.
     */
    PublishSubject<Permission> subjectFor(String permission) {
        PublishSubject<Permission> subject = pendingSubjects.get(permission);
        if (subject == null) {
            subject = PublishSubject.create();
            pendingSubjects.put(permission, subject);
        }
        return subject;
    }

    void log(String message) {
        if (debug) {
            Log.d("RxPermissions", message);
        }
    }

}
