/*
 * Holds a country's police, medical and fire numbers as one ORMLite row linked to Country by
 * country_id, which Country.loadEmergencyNumbers looks up. Setters pass numbers through
 * Strings.emptyToNull. toString renders all three numbers, showing nulls as empty, and that text
 * is also the sort key. Parcelling embeds the linked Country.
 */
package droid.pr.emergencytoolsbase.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import droid.pr.baselib.util.Strings;

@DatabaseTable(tableName = "country_emergency_numbers")
public class CountryEmergencyNumbers implements Parcelable, Comparable {

    /**
     * Sorting compares the whole rendered string, so the police number decides first, character by
     * character. "P:1, M:..." comes before "P:10, M:..." because ',' sorts below '0'.
     */
    @Override
    public int compareTo(Object another) {
        final CountryEmergencyNumbers numbers = (CountryEmergencyNumbers) another;
        return toString().compareTo(numbers.toString());
    }

    public static final Parcelable.Creator<CountryEmergencyNumbers> CREATOR = new CountryEmergencyNumbersCreator();

    @DatabaseField(columnName = "_id", generatedId = true)
    private long rowId;

    @DatabaseField(canBeNull = false, foreign = true, columnName = "country_id")
    private Country country;

    @DatabaseField(columnName ="police", canBeNull = true)
    private String police;

    @DatabaseField(columnName = "medical", canBeNull = true)
    private String medical;

    @DatabaseField(columnName = "fire", canBeNull = true)
    private String fire;

    public CountryEmergencyNumbers() {
        // NOTE: Necessary for OrmLite
    }

    /**
     * Reads police, medical, fire, rowId and then the Country, the same order writeToParcel uses.
     * The class loader lets readValue find Country's CREATOR.
     */
    CountryEmergencyNumbers(final Parcel source) {
        police = source.readString();
        medical = source.readString();
        fire = source.readString();
        rowId = source.readLong();
        country = (Country) source.readValue(Country.class.getClassLoader());
    }

    public final long getRowId() {
        return rowId;
    }

    public final String getPolice() {
        return police;
    }

    public final String getMedical() {
        return medical;
    }

    public final String getFire() {
        return fire;
    }

    public final void setCountry(Country country) {
        this.country = country;
    }

    public final void setPolice(final String number) {
        police = Strings.emptyToNull(number);
    }

    public final void setMedical(final String number) {
        medical = Strings.emptyToNull(number);
    }

    public final void setFire(final String number) {
        fire = Strings.emptyToNull(number);
    }

    @Override
    public String toString() {
        // For police "112" with medical and fire null, this gives "P:112, M:, F:".
        return "P:" + Strings.nullToEmpty(police) + ", M:" + Strings.nullToEmpty(medical) + ", F:" + Strings.nullToEmpty(fire);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(police);
        dest.writeString(medical);
        dest.writeString(fire);
        dest.writeLong(rowId);
        dest.writeValue(country);
    }
}
