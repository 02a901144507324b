/*
 * Rebuilds MessageTemplate objects from a Parcel via the package-private constructor and creates
 * typed MessageTemplate arrays.
 */
package droid.pr.emergencytoolsbase.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageTemplateCreator implements Parcelable.Creator {
    public Object createFromParcel(final Parcel source) {
        return new MessageTemplate(source);
    }

    public Object[] newArray(final int size) {
        return new MessageTemplate[size];
    }
}
