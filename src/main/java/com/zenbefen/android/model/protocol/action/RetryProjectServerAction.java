/*
 * Project action that records how many attempts have been made and how many are allowed, starting
 * at 1 of 3. The class only stores the counts, and callers update retryCount through the public
 * setter.
 */
package com.zenbefen.android.model.protocol.action;

import android.annotation.SuppressLint;
import android.os.Parcel;

@SuppressLint("ParcelCreator")
public class RetryProjectServerAction extends ProjectServerAction {

    private static final int DEFAULT_MAX_RETRY_COUNT = 3;

    private int retryCount = 1;
    private int maxRetryCount = DEFAULT_MAX_RETRY_COUNT;

    public RetryProjectServerAction(int projectId, short actionId) {
        super(projectId, actionId);
    }

    protected RetryProjectServerAction(Parcel source) {
        super(source);
        // Reads maxRetryCount before retryCount, the order in which writeToParcel writes them;
        // swapping one side would exchange the two counts.
        this.maxRetryCount = source.readInt();
        this.retryCount = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    protected void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(maxRetryCount);
        dest.writeInt(retryCount);
    }
}
