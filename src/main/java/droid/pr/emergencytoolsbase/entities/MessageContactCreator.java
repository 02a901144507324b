/*
 * Recreates MessageContact objects from a Parcel through its package-private constructor and
 * supplies typed MessageContact arrays.
 */
package droid.pr.emergencytoolsbase.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageContactCreator implements Parcelable.Creator {
    public Object createFromParcel(final Parcel source) {
        return new MessageContact(source);
    }

    public Object[] newArray(final int size) {
        return new MessageContact[size];
    }
}
