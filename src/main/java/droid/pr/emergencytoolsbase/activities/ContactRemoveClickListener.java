/*
 * Handles taps on a contact's remove button. It reads the contact id from the button's tag and
 * drops that contact from the activity's list. It then records the contact in a removed list,
 * created on first use, and redraws the list; a missing tag or an unknown id is ignored.
 */
package droid.pr.emergencytoolsbase.activities;

import android.view.View;

import droid.pr.emergencytoolsbase.entities.MessageContact;

import java.util.ArrayList;

final class ContactRemoveClickListener implements View.OnClickListener {

	private MessageTemplateDetailActivity activity;

	ContactRemoveClickListener(MessageTemplateDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Integer id = (Integer) v.getTag();
		if (id != null) {
			MessageContact contact = this.activity.getContact(id);
			if (contact != null) {
				this.activity.contacts.remove(contact);

				if (null == this.activity.removedContacts) {
					this.activity.removedContacts = new ArrayList<MessageContact>();
				}
				this.activity.removedContacts.add(contact);

				this.activity.refreshContactList();
			}
		}
	}
}
