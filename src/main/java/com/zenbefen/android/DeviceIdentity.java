/*
 * Gives device identifiers through a pluggable IdProvider, either directly from getId or via the
 * IdCallback passed to requestId; DeviceIdentity itself only delegates. CachingIdProvider reads
 * the id from DeviceIdHelper once and reuses it.
 */
package com.zenbefen.android;

import android.content.Context;

import app.securepreferences.DeviceIdHelper;

public final class DeviceIdentity {

    public interface IdCallback {

		void onSuccess(String data);

		void onFailure(Exception ex);
	}

    public interface IdProvider {

        String getId(Context context);

        void requestId(Context context, IdCallback callback);
    }

    private final IdProvider provider;

    public DeviceIdentity(IdProvider provider) {
        this.provider = provider;
    }

    public String getId(Context context) {
        return provider.getId(context);
    }

    public void requestId(Context context, IdCallback callback) {
        provider.requestId(context, callback);
    }

    static final class CachingIdProvider implements IdProvider {

        private String cachedId;

        @Override
        public String getId(Context context) {
            // The cache is per provider instance; a null result is not cached, so the helper is
            // asked again on the next call.
            if (cachedId == null) {
                cachedId = DeviceIdHelper.getId(context);
            }
            return cachedId;
        }

        @Override
        public void requestId(Context context, IdCallback callback) {
        }
    }

}
