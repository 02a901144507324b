/*
 * Supplies list rows for message templates. The label provider gives the base adapter each
 * template's name. Each row shows that name beside an icon looked up under the drawable name
 * email_small.
 */
package droid.pr.emergencytoolsbase.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import droid.pr.baselib.adapters.FilterableAdapter;
import droid.pr.baselib.adapters.LabelProvider;
import droid.pr.baselib.util.ResourceLookup;
import droid.pr.emergencytoolsbase.entities.MessageTemplate;
import droid.pr.emergencytoolsfree.R;

import java.util.List;

public class EmailHelpListAdapter extends FilterableAdapter<MessageTemplate> {

	public EmailHelpListAdapter(Context context, List<MessageTemplate> objects) {
		super(context, objects, new LabelProvider() {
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
		// No convertView reuse: a row is inflated per call, and a missing inflater service leaves
		// the result null.
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null != inflater) {
			v = inflater.inflate(R.layout.list_item, null);

			Object o = this.getItem(position);
			if (o != null) {
				MessageTemplate message = (MessageTemplate) o;

				TextView tv = (TextView) v.findViewById(R.id.list_item_text);
				tv.setText(message.getName());

				ImageView iv = (ImageView) v.findViewById(R.id.list_item_icon);
				// The icon is the same for every row, so only the text depends on the template.
				iv.setImageResource(ResourceLookup.getDrawableId(this.context, "email_small"));
			} else {
				// A null item makes the method return null rather than an empty row.
				v = null;
			}
		}
		return v;
	}
}
