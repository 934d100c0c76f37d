// Stand-in for Google Play services' FullWallet: Parcelable, so it reaches the app as the EXTRA_FULL_WALLET of an activity result.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class FullWallet implements Parcelable {

    /** google transaction id */
    public String b;
    /** proxy card */
    public ProxyCard d;

    public FullWallet() {
    }

    FullWallet(Parcel in) {
        b = in.readString();
        if (in.readInt() == 1) {
            d = new ProxyCard(in.readString(), in.readString(), in.readInt(), in.readInt());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(b);
        out.writeInt(d != null ? 1 : 0);
        if (d != null) {
            out.writeString(d.b);
            out.writeString(d.c);
            out.writeInt(d.d);
            out.writeInt(d.e);
        }
    }

    public static final Creator<FullWallet> CREATOR = new Creator<FullWallet>() {
        @Override
        public FullWallet createFromParcel(Parcel in) {
            return new FullWallet(in);
        }

        @Override
        public FullWallet[] newArray(int size) {
            return new FullWallet[size];
        }
    };
}
