package droid.pr.baselib.adapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import droid.pr.emergencytoolsfree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry adapter that can filter its entries according to a filter learned using
 * the {@link AdapterFilter}.
 * 
 * @param <T> Type of Data objects the adapter operates on.
 */
public abstract class FilterableAdapter <T> extends FastScrollingAdapter<T> implements Filterable {

	/**
	 * Filter matching the labels of the items against the constraint.
	 */
	private final class AdapterFilter extends Filter {

	    /**
	     * items keeps the full list; shownItems holds the filtered list that is shown.
	     */
	    private FilterableAdapter<T> adapter;
	    
	    private AdapterFilter() {
	    	super();
	        this.adapter = FilterableAdapter.this;
	    }
	    
	    @Override
	    protected final FilterResults performFiltering(final CharSequence constraint) {
	        final FilterResults result = new FilterResults();
	        // When items is null, filtering starts from the shown list.
	        if (adapter.items == null) {
	            adapter.items = adapter.shownItems;
	        }
	            
	        // Matching is a case-insensitive substring test against each item's label.
	        final CharSequence filter = constraint == null ? null : constraint.toString().toLowerCase();
	        if(filter != null && filter.toString().length() > 0) {
	            final List<T> filteredItems = new ArrayList<T>();
	            if (adapter.items != null && adapter.items.size() > 0) {
					for(final T t : adapter.items) {
						// Without a label provider a non-empty constraint matches nothing.
						if (adapter.labelProvider != null) {
			                final String value = adapter.labelProvider.getLabel(t);
			                if(value.toLowerCase().contains(filter.toString())) {
			                    filteredItems.add(t);
			                }
						}
					}
	            }
	            result.values = filteredItems;
	            result.count = filteredItems.size();
	        } else {
	            // An empty constraint restores the full items list.
	            synchronized (this) {
	                result.values = adapter.items;
	                result.count = adapter.items.size();
	            }
	        }
	        return result;
	    }
	        
	    @SuppressWarnings("unchecked")
		@Override
	    protected final void publishResults(final CharSequence constraint, final FilterResults results) {
	        // Only the shown list is replaced; items keeps the full list, so each new filter
	        // searches everything again.
	        adapter.shownItems = (List<T>) results.values;
	        adapter.notifyDataSetChanged();
			// The overridden notifyDataSetInvalidated rebuilds the section index and shows the
			// found count.
			adapter.notifyDataSetInvalidated();
	    }
	}
	
  private AdapterFilter filter;
    
    /**
     * Constructor.
     * @param context the context to use
     * @param items items to show
     * @param labelProvider object used to map items to String values.
     */
    public FilterableAdapter(final Context context, final List<T> items, final LabelProvider<T> labelProvider) {
    	super(context, items, labelProvider);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyDataSetInvalidated() {
		// The index is rebuilt before observers are notified, so they read sections for the
		// filtered list.
		buildIndex();
    	Toast.makeText(context, context.getString(R.string.found_items, shownItems.size()), Toast.LENGTH_SHORT).show();
    	super.notifyDataSetInvalidated();
    }
    
    /**
     * {@inheritDoc}
     */
    public Object getItem(final int position) {
        return shownItems != null && shownItems.size() > position ? shownItems.get(position) : null;
    }

    /**
     * {@inheritDoc}
     */
    public int getCount() {
        // The count follows the filtered list, not the full one.
        return shownItems == null ? 0 : shownItems.size();
    }

    /**
     * {@inheritDoc}
     */
    public Filter getFilter() {
        if (filter == null) {
            // One filter is created lazily and reused.
            filter = this.new AdapterFilter();
        }
        return filter;
    }
}
