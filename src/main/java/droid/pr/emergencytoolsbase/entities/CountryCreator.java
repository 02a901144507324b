/*
 * Recreates Country objects from a Parcel through the package-private constructor and supplies
 * correctly typed Country arrays.
 */
package droid.pr.emergencytoolsbase.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class CountryCreator implements Parcelable.Creator {
    public Object createFromParcel(final Parcel source) {
        return new Country(source);
    }

    public Object[] newArray(final int size) {
        return new Country[size];
    }
}
