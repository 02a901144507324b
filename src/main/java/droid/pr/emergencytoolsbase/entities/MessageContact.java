/*
 * Links a phone contact id to a MessageTemplate as an ORMLite row in message_contacts, which
 * MessageTemplate.loadContactIds reads back by template id. Parcelling writes contactId, then
 * rowId, then the whole template.
 */
package droid.pr.emergencytoolsbase.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "message_contacts")
public class MessageContact implements Parcelable, Comparable {

    @Override
    public int compareTo(Object another) {
        final MessageContact mc = (MessageContact) another;
        return toString().compareTo(mc.toString());
    }

    public final static Parcelable.Creator<MessageContact> CREATOR = new MessageContactCreator();

    @DatabaseField(columnName = "_id", generatedId = true)
    private long rowId;

    /**
     * This is a primitive int, so the field always holds a number even though the column allows
     * null.
     */
    @DatabaseField(canBeNull = true, columnName = "contact_id")
    private int contactId;

    @DatabaseField(canBeNull = false, foreign = true, columnName = "message_template_id")
    private MessageTemplate messageTemplate;

    public MessageContact() {
        // required for ORMLite
    }

    /**
     * Same order as writeToParcel: contactId, then rowId, then the template, read through its
     * class loader.
     */
    MessageContact(final Parcel source) {
        contactId = source.readInt();
        rowId = source.readLong();
        messageTemplate = (MessageTemplate) source.readValue(MessageTemplate.class.getClassLoader());
    }

    public final long getRowId() {
        return rowId;
    }

    public final int getContactId() {
        return contactId;
    }

    public final void setMessageTemplate(final MessageTemplate messageTemplate) {
        this.messageTemplate = messageTemplate;
    }

    public final void setContactId(final int contactId) {
        this.contactId = contactId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "C:" + contactId;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(contactId);
        dest.writeLong(rowId);
        dest.writeValue(messageTemplate);
    }
}
