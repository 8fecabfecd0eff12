/*
 * Carries a proxy host and port as a Parcelable so they can be passed through a Parcel.
 * writeToParcel and CREATOR must stay a matching pair.
 */
package org.fenvevel.transport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the tunnel's transport goes: the proxy server's host and port, taken from the server's
 * access key.
 */
public class TransportOptions implements Parcelable {
    public String host;
    public int port;

    public TransportOptions(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in createFromParcel: the host string first, then the
     * port int.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(host);
        parcel.writeInt(port);
    }

    public static final Parcelable.Creator<TransportOptions> CREATOR = new Parcelable.Creator<TransportOptions>() {
        @Override
        public TransportOptions createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so readString runs before readInt, matching
            // the write order.
            return new TransportOptions(parcel.readString(), parcel.readInt());
        }

        @Override
        public TransportOptions[] newArray(int size) {
            return new TransportOptions[size];
        }
    };
}
