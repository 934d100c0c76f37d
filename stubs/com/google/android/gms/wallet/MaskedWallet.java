// Stand-in for Google Play services' MaskedWallet: Parcelable, so it reaches the app as the EXTRA_MASKED_WALLET of an activity result.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class MaskedWallet implements Parcelable {

    /** google transaction id */
    public String b;
    /** payment descriptions */
    public String[] d;
    /** email */
    public String e;
    /** billing address */
    public String f;
    /** shipping address */
    public String g;

    public MaskedWallet() {
    }

    MaskedWallet(Parcel in) {
        b = in.readString();
        d = in.createStringArray();
        e = in.readString();
        f = in.readString();
        g = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(b);
        out.writeStringArray(d);
        out.writeString(e);
        out.writeString(f);
        out.writeString(g);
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
