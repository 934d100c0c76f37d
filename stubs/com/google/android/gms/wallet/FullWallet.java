// Stand-in for Google Play services' FullWallet: Parcelable, so it reaches the app as the EXTRA_FULL_WALLET of an activity result.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class FullWallet implements Parcelable {

    /**
     * These are plain public fields in this stub, while the library's FullWallet exposes them
     * through getters such as getGoogleTransactionId() and getProxyCard().
     */
    public String googleTransactionId;
    public ProxyCard proxyCard;

    public FullWallet() {
    }

    FullWallet(Parcel in) {
        googleTransactionId = in.readString();
        if (in.readInt() == 1) {
            proxyCard = new ProxyCard(in.readString(), in.readString(), in.readInt(), in.readInt());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(googleTransactionId);
        out.writeInt(proxyCard != null ? 1 : 0);
        if (proxyCard != null) {
            out.writeString(proxyCard.pan);
            out.writeString(proxyCard.cvn);
            out.writeInt(proxyCard.expirationMonth);
            out.writeInt(proxyCard.expirationYear);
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
