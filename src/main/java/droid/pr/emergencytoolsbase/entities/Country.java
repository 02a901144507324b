/*
 * Maps a row of the country table through ORMLite and carries it between Android components as a
 * Parcelable that sorts by name. The Parcel constructor, reached through CountryCreator, reads the
 * fields in the order writeToParcel writes them: name, flag, url, isoCode, rowId. The two load
 * methods use the generated rowId as the country_id key to fetch linked emergency-number and
 * additional-number rows through the DAOs of a DatabaseHelper.
 */
package droid.pr.emergencytoolsbase.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import droid.pr.baselib.LogUtil;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

import junit.framework.Assert;

@DatabaseTable(tableName = "country")
public class Country implements Parcelable, Comparable {

    /**
     * Orders by name, which the table declares non-null. An argument that is not a Country throws
     * ClassCastException from the cast.
     */
    @Override
    public int compareTo(Object another) {
        final Country anotherCountry = (Country) another;
        return name.compareTo(anotherCountry.name);
    }

    public static final Parcelable.Creator<Country> CREATOR = new CountryCreator();

    /**
     * Tag for logged exceptions. It is not parcelled, and the field initializer runs in the Parcel
     * constructor too, so it is recomputed after unparcelling.
     */
    private final String logTag = getClass().getSimpleName();

    @DatabaseField(columnName = "_id", generatedId = true)
    private long rowId;

    @DatabaseField(columnName = "name", canBeNull = false)
    private String name;

    @DatabaseField(columnName = "flag", canBeNull = false)
    private String flag;

    @DatabaseField(columnName = "url", canBeNull = true)
    private String url;

    @DatabaseField(columnName = "iso_3166_1_alpha_2", canBeNull = true)
    private String isoCode;

    public Country() {
        // for ORMLite
    }

    /**
     * Must read in exactly the order writeToParcel writes. All four leading values are plain
     * strings, so swapping two reads would silently mix up fields rather than fail.
     */
    Country(final Parcel source) {
        this.name = source.readString();
        this.flag = source.readString();
        this.url = source.readString();
        isoCode = source.readString();
        rowId = source.readLong();
    }

    public final long getRowId() {
        return rowId;
    }

    public final String getName() {
        return name;
    }

    public final String getFlag() {
        return flag;
    }

    public final String getUrl() {
        // A null or empty stored url falls back to a search address built from the raw name.
        // writeToParcel still sends the stored field, not this result, so the fallback is rebuilt
        // on the receiving side.
        if (url == null || url.length() == 0) {
            // no URL set - use google search
            return "www.google.com/search?q=" + name;
        }
        return url;
    }

    public final String getIsoCode() {
        return isoCode;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeString(flag);
        dest.writeString(url);
        dest.writeString(isoCode);
        dest.writeLong(rowId);
    }

    /**
     * Returns the first emergency-number row whose country_id equals this rowId, or null if there
     * is none. Query errors propagate as SQLException; any other exception is logged and gives
     * null.
     */
    public final CountryEmergencyNumbers loadEmergencyNumbers(final DatabaseHelper dbHelper) throws SQLException {
        Assert.assertNotNull(dbHelper);
        CountryEmergencyNumbers result = null;
        try {
            final Dao<CountryEmergencyNumbers, Integer> dao = dbHelper.getCountryEmergencyNumbersDao();
            final QueryBuilder<CountryEmergencyNumbers, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("country_id", rowId);
            // If several rows share this country_id, queryForFirst keeps only one.
            result = dao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.logException(logTag, e);
        }
        return result;
    }

    public final List<CountryAdditionalNumber> loadAdditionalNumbers(final DatabaseHelper dbHelper) throws SQLException {
        Assert.assertNotNull(dbHelper);
        // Unlike loadEmergencyNumbers, this returns every matching row and lets any exception
        // through.
        return dbHelper.getCountryAdditionalNumberDao().queryForEq("country_id", rowId);
    }
}
