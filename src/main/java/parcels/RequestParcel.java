/*
 * A Parcelable request that writes its app id and then its timestamp.
 */
package parcels;

import android.os.Parcel;
import android.os.Parcelable;

/** A request sent to a remote service. */
public final class RequestParcel implements Parcelable {
    public final String appId;
    public final long timestamp;

    public RequestParcel(String appId, long timestamp) {
        this.appId = appId;
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        // It returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcels store no field names, so any reader must take a string first and a long second.
        parcel.writeString(appId);
        parcel.writeLong(timestamp);
    }
}
