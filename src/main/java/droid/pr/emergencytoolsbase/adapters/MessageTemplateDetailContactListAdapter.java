/*
 * Binds a contacts cursor to rows through SimpleCursorAdapter's column-to-view mapping. It then
 * wires each row's remove button to one shared click listener, with the contact id attached as the
 * button's tag.
 */
package droid.pr.emergencytoolsbase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import droid.pr.baselib.contacts.ContactAPI;
import droid.pr.emergencytoolsfree.R;

public class MessageTemplateDetailContactListAdapter extends SimpleCursorAdapter {

	private View.OnClickListener clickListener;
	
	public MessageTemplateDetailContactListAdapter(Context context, Cursor cursor, String[] from, int[] to, View.OnClickListener clickListener) {
		super(context, R.layout.message_template_detail_contact_list_item, cursor, from, to);
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageButton btn = (ImageButton) view.findViewById(R.id.message_template_detail_contact_list_item_remove);
		if (btn != null) {
			if (this.clickListener != null) {
				Object c = this.getItem(position);
				if (c != null) {
					// The int id is boxed into an Integer tag, which ContactRemoveClickListener
					// casts back before looking the contact up.
					Cursor cursor = (Cursor) c;
					// the contact id is stored as tag for the remove listener
					btn.setTag(cursor.getInt(cursor.getColumnIndex(ContactAPI.getInstance().getIdColumn())));
				}
				// The listener is attached even when the item is null, in which case no tag is set
				// here.
				btn.setOnClickListener(this.clickListener);
			}
		}
		
		return view;
	}
}
