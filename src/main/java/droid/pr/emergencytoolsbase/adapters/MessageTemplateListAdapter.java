/*
 * Supplies rows for the list of message templates. The base adapter labels each template by its
 * name, and getView shows that name in a text-only row with no icon.
 */
package droid.pr.emergencytoolsbase.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import droid.pr.baselib.adapters.FilterableAdapter;
import droid.pr.baselib.adapters.LabelProvider;
import droid.pr.emergencytoolsbase.entities.MessageTemplate;
import droid.pr.emergencytoolsfree.R;

import java.util.List;

public class MessageTemplateListAdapter extends FilterableAdapter<MessageTemplate> {

	public MessageTemplateListAdapter(Context context, List<MessageTemplate> messages) {
		super(context, messages, new LabelProvider() {
			@Override
			public String getLabel(Object item) {
				MessageTemplate c = (MessageTemplate) item;
				return c.getName();
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// Each call inflates a new row, ignoring convertView. The method returns null if the
		// inflater service is unavailable or the position holds no item.
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null != inflater) {
			v = inflater.inflate(R.layout.message_template_list_item, null);

			Object o = this.getItem(position);
			if (o != null) {
				MessageTemplate message = (MessageTemplate) o;

				TextView tv = (TextView) v.findViewById(R.id.message_template_name);
				tv.setText(message.getName());
			} else {
				v = null;
			}
		}
		return v;
	}
}
