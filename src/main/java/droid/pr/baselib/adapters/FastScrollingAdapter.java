package droid.pr.baselib.adapters;

import android.content.Context;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for a list view having fast scrolling enabled.
 * @param <T> Type of Data objects the adapter operates on.
 */
public abstract class FastScrollingAdapter<T> extends SimpleAdapter<T> implements SectionIndexer {

	private Boolean enabled;
	
	private HashMap<String, Integer> sectionIndex;
	private String[] sections = new String[0];
	protected LabelProvider<T> labelProvider;
	/**
	 * The list that is shown and indexed; it starts as the same list as items.
	 */
	protected List<T> shownItems;

	/**
	 * Constructor.
	 * @param context Android context to use.
	 * @param items List of items to show
	 * @param labelProvider Object used to map items to String values.
	 */
	public FastScrollingAdapter(final Context context, final List<T> items, final LabelProvider<T> labelProvider) {
		super(context, items);
		this.shownItems = items;
		this.labelProvider = labelProvider;
		this.enabled = true;
		buildIndex();
	}
	
	/**
	 * Maps each first letter A to Z to the position of the first item whose label starts with it.
	 */
	protected final void buildIndex() {
		if (!enabled || labelProvider == null) {
			return;
		}
		
		// An empty or null list clears both the sections and the index.
		if (shownItems == null || shownItems.size() == 0) {
			this.sectionIndex = null;
			this.sections = new String[0];
			return;
		}
		
		if (shownItems == null || shownItems.size() == 0) {
			this.sectionIndex = null;
			this.sections = new String[0];
		} else {
			sectionIndex = new HashMap<String, Integer>();
			ArrayList<String> sectionsList = new ArrayList<String>();
			int max = shownItems.size();
			for (int i = 0; i < max; i++) {

				T obj = shownItems.get(i);
			    final String label = labelProvider.getLabel(obj);
			    // Labels must be non-null and non-empty, since substring(0, 1) needs one
			    // character.
			    final String section = label.substring(0, 1).toUpperCase();
			    // Labels starting with a digit or symbol get no section.
			    if (section.charAt(0) >= 'A' && section.charAt(0) <= 'Z'
			    		&& !sectionIndex.containsKey(section)) {

					sectionIndex.put(section, i);
					sectionsList.add(section);
			    }
			}
			// Sections are sorted, while positions keep list order: labels "beta", "Alpha" give
			// sections [A, B] with A at 1, B at 0.
			Collections.sort(sectionsList);
			sections = new String[sectionsList.size()];
			sectionsList.toArray(sections);
		}
	}
			
	public int getPositionForSection(int section) {
		if (!enabled) {
			return 0;
		}
		// An out-of-range section is clamped to the last one.
		if (section >= sections.length) {
			section = sections.length - 1;
		}
		String secStr = sections[section];
		
		return sectionIndex.get(secStr);
	}
	
	/**
	 * Always answers section 0.
	 */
	public int getSectionForPosition(@SuppressWarnings("unused") int position) {
		return 0;
	}
	
	public Object[] getSections() {
		return sections;
	}
}
