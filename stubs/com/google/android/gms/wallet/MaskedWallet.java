// Stand-in for Google Play services' MaskedWallet: Parcelable, so it reaches the app as the EXTRA_MASKED_WALLET of an activity result.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class MaskedWallet implements Parcelable {

    public String googleTransactionId;
    public String[] paymentDescriptions;
    public String email;
    /**
     * The addresses are plain strings in this stub, while the library's MaskedWallet returns
     * address objects from its getters.
     */
    public String billingAddress;
    public String shippingAddress;

    public MaskedWallet() {
    }

    MaskedWallet(Parcel in) {
        googleTransactionId = in.readString();
        paymentDescriptions = in.createStringArray();
        email = in.readString();
        billingAddress = in.readString();
        shippingAddress = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(googleTransactionId);
        out.writeStringArray(paymentDescriptions);
        out.writeString(email);
        out.writeString(billingAddress);
        out.writeString(shippingAddress);
    }

    public static final Creator<MaskedWallet> CREATOR = new Creator<MaskedWallet>() {
        @Override
        public MaskedWallet createFromParcel(Parcel in) {
            return new MaskedWallet(in);
        }

        @Override
        public MaskedWallet[] newArray(int size) {
            return new MaskedWallet[size];
        }
    };
}
