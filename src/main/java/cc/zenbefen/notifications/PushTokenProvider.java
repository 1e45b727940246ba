/*
 * Resolves a device identifier once and caches it in the provider for later getId calls. requestId
 * instead asks Firebase asynchronously for a token and reports the outcome through the given
 * callback.
 */
package cc.zenbefen.notifications;

import android.content.Context;

import app.securepreferences.DeviceIdHelper;

import com.zenbefen.android.DeviceIdentity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Supplies the device ID from Firebase when available, else from DeviceIdHelper.
 */
public class PushTokenProvider implements DeviceIdentity.IdProvider {

    /**
     * Left null when FirebaseInstanceId.getInstance throws IllegalStateException, which happens
     * when no default Firebase app has been initialized.
     */
    private FirebaseInstanceId firebaseInstanceId;
    /**
     * Cached after the first getId call for the life of this provider, so later calls ignore their
     * context argument.
     */
    private String token;

    public PushTokenProvider() {
        try {
            this.firebaseInstanceId = FirebaseInstanceId.getInstance();
        } catch (IllegalStateException e) {
            //Firebase is not available, a locally stored id is used instead
        }
    }

    @Override
    public String getId(Context context) {
        if (token == null) {
            if (firebaseInstanceId == null) {
                token = DeviceIdHelper.getId(context);
            } else {
                // The instance ID is a different value from the token that requestId reports.
                token = firebaseInstanceId.getId();
            }
        }
        return token;
    }

    @Override
    public void requestId(Context context, final DeviceIdentity.IdCallback callback) {
        // Without Firebase neither callback method is called, so callers cannot wait on a result
        // in that case.
        if (firebaseInstanceId != null) {
            firebaseInstanceId.getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            callback.onSuccess(instanceIdResult.getToken());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            callback.onFailure(e);
                        }
                    });
        }
    }

}
