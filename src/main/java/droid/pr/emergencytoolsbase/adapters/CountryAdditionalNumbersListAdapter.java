/*
 * Supplies list rows for a country's additional phone numbers. The label provider given to the
 * base adapter returns each item's name. getView shows that name beside an icon looked up under
 * the drawable name phone_small.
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
import droid.pr.emergencytoolsbase.entities.CountryAdditionalNumber;
import droid.pr.emergencytoolsfree.R;

import java.util.List;

public class CountryAdditionalNumbersListAdapter extends FilterableAdapter<CountryAdditionalNumber> {

	public CountryAdditionalNumbersListAdapter(Context context, List<CountryAdditionalNumber> objects) {
		super(context, objects, new LabelProvider() {
			@Override
			public String getLabel(Object item) {
				CountryAdditionalNumber c = (CountryAdditionalNumber) item;
				return c.getName();
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not used. The result stays null
		// if no inflater service is available.
		View v = null;
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null != inflater) {
			v = inflater.inflate(R.layout.list_item, null);
			Object o = this.getItem(position);
			if (o != null) {
				CountryAdditionalNumber num = (CountryAdditionalNumber) o;

				TextView tv = (TextView) v.findViewById(R.id.list_item_text);
				tv.setText(num.getName());

				ImageView iv = (ImageView) v.findViewById(R.id.list_item_icon);
				iv.setImageResource(ResourceLookup.getDrawableId(this.context, "phone_small"));
			} else {
				// A null item yields no row at all, discarding the view just inflated.
				v = null;
			}
		}
		return v;
	}
}
