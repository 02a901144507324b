/*
 * Rebuilds CountryEmergencyNumbers objects from a Parcel via its package-private constructor and
 * creates typed arrays of them.
 */
package droid.pr.emergencytoolsbase.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class CountryEmergencyNumbersCreator implements Parcelable.Creator {
    public Object createFromParcel(final Parcel source) {
        return new CountryEmergencyNumbers(source);
    }

    public Object[] newArray(final int size) {
        return new CountryEmergencyNumbers[size];
    }
}
