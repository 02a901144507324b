package droid.pr.baselib.adapters;

/**
 * Interface for label providers of the {@link FastScrollingAdapter}. Objects
 * that be passed to the adapter must return a label by a passed object.
 *
 * @param <T> - the type of the Object the resulting label refers to.
 */
public interface LabelProvider<T> {
	/**
	 * Returns a label for the passed object.
	 * @param t - the object the label belongs
	 * @return label for the t.
	 */
	String getLabel(T t);
}
