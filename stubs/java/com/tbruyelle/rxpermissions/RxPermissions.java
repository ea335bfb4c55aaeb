// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1 line), not served by the
// registry: asks Android for the permissions through a headless fragment of the Activity and
// answers with what Android grants.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One answer: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /** One Permission per requested permission. */
    public Observable<Permission> requestEach(String... permissions) {
        // The check runs as soon as requestEach is called, not on subscription as in the library.
        // Once any permission is missing, the whole array is sent to Android again, including the
        // ones already granted.
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            List<Permission> all = new ArrayList<>();
            for (String name : permissions) {
                // These Permission objects have no name, while the library's Permission also
                // carries the permission's name.
                all.add(new Permission(true, false));
            }
            return Observable.from(all);
        }
        AskFragment fragment = (AskFragment) activity.getFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AskFragment();
            activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment.ask(permissions);
    }

    /** Receives Android's answer to the request. */
    public static class AskFragment extends Fragment {
        private ReplaySubject<Permission> answer;

        Observable<Permission> ask(String[] permissions) {
            answer = ReplaySubject.create();
            requestPermissions(permissions, 42);
            return answer;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (answer == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                answer.onNext(new Permission(granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            answer.onCompleted();
        }
    }
}
