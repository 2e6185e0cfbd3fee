/*
 * Stand-in for firebase-iid's FirebaseInstanceId, with only the members the app calls
 * (getInstance, getInstanceId). The served class gets the push token from Google Play services'
 * on-device service, which is not here; this one issues the token itself, one for the life of the
 * process, as that service would for an app install. The rest of firebase-iid is the served one.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String id = UUID.randomUUID().toString();
    /**
     * Made fresh in each process and never registered, so nothing can push to it, unlike the
     * library's token, which survives restarts.
     */
    private final String token = "stand-in-token-" + UUID.randomUUID();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The instance id and its token, already complete. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
