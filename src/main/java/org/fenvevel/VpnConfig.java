/*
 * Carries a tunnel's name, server and transport options across Binder as a Parcelable with a size
 * prefix. writeToParcel writes a size placeholder, the fields and a 1/0 flag before the options,
 * then goes back and fills in the size. readFromParcel uses that size to stop reading early and to
 * skip past the whole block.
 */
package org.fenvevel;

import android.os.Parcel;
import android.os.Parcelable;

import org.fenvevel.transport.TransportOptions;

public class VpnConfig implements Parcelable {
    public String name;
    public String server;
    public TransportOptions options;

    public int describeContents() {
        return 0;
    }

    public final void readFromParcel(Parcel parcel) {
        int dataPosition = parcel.dataPosition();
        int length = parcel.readInt();
        // A negative size leaves every field unset and the parcel just after the size int. Each
        // later check returns once the block is used up, so data with fewer fields leaves the rest
        // at their defaults, and the finally seek skips any bytes after the options.
        if (length >= 0) {
            try {
                this.name = parcel.readString();
                if (parcel.dataPosition() - dataPosition >= length) {
                    return;
                }
                this.server = parcel.readString();
                if (parcel.dataPosition() - dataPosition >= length) {
                    return;
                }
                if (parcel.readInt() != 0) {
                    this.options = TransportOptions.CREATOR.createFromParcel(parcel);
                } else {
                    this.options = null;
                }
                if (parcel.dataPosition() - dataPosition >= length) {
                    return;
                }
            } finally {
                parcel.setDataPosition(dataPosition + length);
            }
        }
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(0);
        parcel.writeString(this.name);
        parcel.writeString(this.server);
        if (this.options != null) {
            parcel.writeInt(1);
            this.options.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
        int endPosition = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        // The size counts from the start of the prefix, so it includes the four size bytes: a
        // block whose fields take 40 bytes records 44.
        parcel.writeInt(endPosition - dataPosition);
        parcel.setDataPosition(endPosition);
    }

    public static final Parcelable.Creator<VpnConfig> CREATOR = new Parcelable.Creator<VpnConfig>() {
        @Override
        public VpnConfig createFromParcel(Parcel parcel) {
            VpnConfig vpnConfig = new VpnConfig();
            vpnConfig.readFromParcel(parcel);
            return vpnConfig;
        }

        @Override
        public VpnConfig[] newArray(int size) {
            return new VpnConfig[size];
        }
    };
}
