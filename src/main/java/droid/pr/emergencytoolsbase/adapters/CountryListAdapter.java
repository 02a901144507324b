/*
 * Supplies list rows for countries. The label provider gives the base adapter each country's name.
 * getView shows that name with an image whose drawable is resolved from the string the country
 * returns from getFlag.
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
import droid.pr.emergencytoolsbase.entities.Country;
import droid.pr.emergencytoolsfree.R;

import java.util.List;

public class CountryListAdapter extends FilterableAdapter<Country> {

	public CountryListAdapter(Context context, List<Country> countries) {
		super(context, countries, new LabelProvider() {
			@Override
			public String getLabel(Object item) {
				Country c = (Country) item;
				return c.getName();
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// Each call inflates a new country row instead of reusing convertView. Without an inflater
		// service the method returns null.
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null != inflater) {
			v = inflater.inflate(R.layout.country_list_item, null);
			
			Object o = this.getItem(position);
			if (o != null) {
				Country c = (Country) o;

				TextView tv = (TextView) v.findViewById(R.id.country_name);
				tv.setText(c.getName());

				ImageView iv = (ImageView) v.findViewById(R.id.country_icon);
				iv.setImageResource(ResourceLookup.getDrawableId(this.context, c.getFlag()));
			} else {
				// Returns null when the position has no item.
				v = null;
			}
		}
		return v;
	}
}
