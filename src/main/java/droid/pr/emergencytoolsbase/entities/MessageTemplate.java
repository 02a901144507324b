/*
 * Stores a named message text in the message_template table and moves it between components as a
 * Parcelable, sorted by name with null treated as empty. loadContactIds gathers the contact ids of
 * the MessageContact rows whose message_template_id equals this template's rowId. Unlike the
 * country entities, its setters store values unchanged, so an empty string stays empty.
 */
package droid.pr.emergencytoolsbase.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

import junit.framework.Assert;

@DatabaseTable(tableName = "message_template")
public class MessageTemplate implements Parcelable, Comparable {

    @Override
    public int compareTo(Object another) {
        final MessageTemplate mt = (MessageTemplate) another;
        // name is a nullable column; a null name sorts as an empty one.
        return Strings.nullToEmpty(name).compareTo(Strings.nullToEmpty(mt.name));
    }

    public final static Parcelable.Creator<MessageTemplate> CREATOR = new MessageTemplateCreator();

    @DatabaseField(columnName = "_id", generatedId = true)
    private long rowId;

    @DatabaseField(canBeNull = true, columnName = "name")
    private String name;

    @DatabaseField(canBeNull = true, columnName = "message")
    private String message;

    public MessageTemplate() {
        // required for ormlite
    }

    /**
     * Must read name, message and rowId in the order writeToParcel writes them. No nested objects
     * are embedded.
     */
    MessageTemplate(final Parcel source) {
        name = source.readString();
        message = source.readString();
        rowId = source.readLong();
    }

    public final long getRowId() {
        return rowId;
    }

    public final String getName() {
        return name;
    }

    public final String getMessage() {
        return message;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setMessage(final String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // May return null, since name is a nullable column.
        return name;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeString(message);
        dest.writeLong(rowId);
    }

    /**
     * Returns null, not an empty array, when no contact rows match, so callers must check for
     * null. Otherwise the ids keep the order of the query list: rows with contact ids 5 and 7 give
     * {5, 7}.
     */
    public final int[] loadContactIds(final DatabaseHelper dbHelper) throws SQLException {
        Assert.assertNotNull(dbHelper);
        final List<MessageContact> contacts = dbHelper.getMessageContactDao().queryForEq("message_template_id", rowId);
        int[] result = null;
        if (contacts != null && contacts.size() != 0) {
            final int num = contacts.size();
            result = new int[num];
            for (int i = 0; i < num; i++) {
                result[i] = contacts.get(i).getContactId();
            }
        }
        return result;
    }
}
