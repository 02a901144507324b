package droid.pr.baselib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Simple list adapter implementation.
 * @param <T> Type of Data objects the adapter operates on.
 */
public abstract class SimpleAdapter <T> extends BaseAdapter {
	/**
	 * The caller's list is kept by reference; items are not copied.
	 */
	protected List<T> items;
	protected Context context;
	private LayoutInflater inflater;
	
	/**
	 * Constructor.
	 * @param context Android context to use.
	 * @param items List of itens to show.
	 */
	public SimpleAdapter(final Context context, final List<T> items) {
		super();
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Returns the element that exists on the passed position.
	 * @param position The position the requested T is in.
	 * @return T object or <code>null</code> if no entries are available on this
	 *         position.
	 */
	public Object getItem(final int position){
		return items != null && items.size() > position ? items.get(position) : null;
	}

	/**
	 * return id used for this object a postion.
	 * @param position the position of the chosen object
	 * @return id of the object
	 */    
	public long getItemId(int position) {
		// Ids are positions, so they change when the list changes.
		return position;
	}

	/**
	 * Returns the number of elements in this adapter.
	 * @return the number of elements.
	 */
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

}
