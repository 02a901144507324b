/*
 * Maps one extra named phone number of a country, stored in its own table with a foreign key to
 * Country, and passes it between components as a Parcelable. Parcelling embeds the whole linked
 * Country via writeValue, so the receiver gets a Country object rather than just its id.
 */
package droid.pr.emergencytoolsbase.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import droid.pr.baselib.util.Strings;

@DatabaseTable(tableName = "country_aditional_numbers")
public class CountryAdditionalNumber implements Parcelable, Comparable {

    @Override
    public int compareTo(Object another) {
        final CountryAdditionalNumber an = (CountryAdditionalNumber) another;
        // A null name sorts as an empty one.
        return Strings.nullToEmpty(name).compareTo(Strings.nullToEmpty(an.name));
    }

    public static final Parcelable.Creator<CountryAdditionalNumber> CREATOR = new CountryAdditionalNumberCreator();

    @DatabaseField(columnName = "_id", generatedId = true)
    private long rowId;

    /**
     * ORMLite keeps only the referenced Country's _id in country_id. After a query, this field
     * holds a Country with only that id filled in unless it is refreshed.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "country_id")
    private Country country;

    @DatabaseField(canBeNull = true, columnName = "name")
    private String name;

    @DatabaseField(canBeNull = true, columnName = "number")
    private String number;

    @DatabaseField(canBeNull = true, columnName = "info")
    private String info;

    public CountryAdditionalNumber() {
        // WARNINIG: Necessary for OrmLite!
    }

    /**
     * Read order mirrors writeToParcel. readValue needs Country's class loader to find its CREATOR
     * for the nested object.
     */
    CountryAdditionalNumber(final Parcel source) {
        name = source.readString();
        number = source.readString();
        info = source.readString();
        rowId = source.readLong();
        country = (Country) source.readValue(Country.class.getClassLoader());
    }

    public final long getRowId() {
        return rowId;
    }

    public final String getName() {
        return name;
    }

    public final String getNumber() {
        return number;
    }

    public final void setCountry(Country country) {
        this.country = country;
    }

    /**
     * Name and number pass through Strings.emptyToNull before being stored. info has no setter and
     * is filled only by ORMLite or a Parcel.
     */
    public final void setName(final String name) {
        this.name = Strings.emptyToNull(name);
    }

    public final void setNumber(final String number) {
        this.number = Strings.emptyToNull(number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns null when name is null.
        return name;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(info);
        dest.writeLong(rowId);
        // writeValue writes the Country as a Parcelable tagged with its class name. A null country
        // is written as a null value, which readValue returns as null.
        dest.writeValue(country);
    }
}
