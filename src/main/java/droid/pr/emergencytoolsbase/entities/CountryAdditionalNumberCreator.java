/*
 * Rebuilds CountryAdditionalNumber objects from a Parcel through its package-private constructor
 * and makes typed arrays for them.
 */
package droid.pr.emergencytoolsbase.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class CountryAdditionalNumberCreator implements Parcelable.Creator {
    public Object createFromParcel(final Parcel source) {
        return new CountryAdditionalNumber(source);
    }

    public Object[] newArray(final int size) {
        return new CountryAdditionalNumber[size];
    }
}
