/*
 * Shows the stored country in a settings row: when the row is bound, it reads the country through
 * EmergencyPreferences and puts that country's flag and name into it. A click reads the preference
 * again. It opens the detail screen with the country passed as the "Country" extra, or opens the
 * country list when no country is stored.
 */
package droid.pr.emergencytoolsbase.preferences;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import droid.pr.baselib.util.ResourceLookup;
import droid.pr.emergencytoolsbase.activities.CountryDetailActivity;
import droid.pr.emergencytoolsbase.activities.CountryListActivity;
import droid.pr.emergencytoolsbase.entities.Country;
import droid.pr.emergencytoolsfree.R;

public class CountryPreference extends Preference {
	/**
	 * Set only in onBindView, so it stays null until the row's view exists; showCountry called
	 * before that updates only the title.
	 */
	private ImageView flagView;

	public CountryPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This widget layout supplies the ImageView that onBindView looks up by id.
		setWidgetLayoutResource(R.layout.country_preference);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		flagView = (ImageView) view.findViewById(R.id.country_preference_flag);
		// Every bind reads the preference anew, opening a database helper each time, so the row
		// reflects a country chosen elsewhere since the last bind.
		Country c = EmergencyPreferences.getCountry(view.getContext());
		showCountry(c);
	}

	public final void showCountry(Country c) {
		// A null country, meaning none stored or a failed lookup, leaves both title and flag as
		// they were.
		if (c != null) {
			if (flagView != null) {
				// The country's flag value is resolved to a drawable resource id at runtime, not
				// through a compile-time R reference.
				int id = ResourceLookup.getDrawableId(getContext(), c.getFlag());
				flagView.setImageResource(id);
			}
			setTitle(c.getName());
		}
	}

	@Override
	protected void onClick() {
		// Null here covers both a stored id of 0 or no id at all, and a database error, so either
		// case sends the user to pick a country.
		Country c = EmergencyPreferences.getCountry(getContext());
		if (c != null) {
			Intent intent = new Intent(getContext(), CountryDetailActivity.class);
			intent.putExtra("Country", c);
			getContext().startActivity(intent);
		} else {
			Intent intent = new Intent(getContext(), CountryListActivity.class);
			getContext().startActivity(intent);
		}
	}
}
