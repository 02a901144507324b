/*
 * Tests FilterableAdapter over plain strings: case-insensitive label filtering and the letter
 * section index used for fast scrolling. An anonymous subclass returns null views, so only data,
 * filtering and sections are exercised. The filter helper drives the asynchronous filter to
 * completion on Robolectric's main looper before reading what the adapter shows.
 */
package droid.pr.baselib.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Identity label provider: each string is its own label.
     */
    static final LabelProvider<String> LABELS = s -> s;

    static FilterableAdapter<String> adapter(LabelProvider<String> labels, String... items) {
        return new FilterableAdapter<String>(RuntimeEnvironment.getApplication(),
                new ArrayList<String>(Arrays.asList(items)), labels) {
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
    }

    /** Filters as the list view does and returns what the adapter then shows. */
    static List<Object> filter(FilterableAdapter<String> adapter, String text) throws Exception {
        final boolean[] done = {false};
        // The callback sets done once results are published. The loop polls for about two seconds
        // (200 × 10 ms), idling the main looper each time so the posted result delivery can run.
        adapter.getFilter().filter(text, count -> done[0] = true);
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Object> shown = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(adapter.getItem(i));
        }
        return shown;
    }

    @Test
    public void filterMatchesLabelsIgnoringCaseAndAlwaysSearchesAllItems() throws Exception {
        FilterableAdapter<String> a = adapter(LABELS, "Germany", "greece", "Italy", "India");
        assertEquals(Arrays.asList("greece"), filter(a, "GR"));
        // "i" finds both I-words after "GR" had narrowed the list to one, so each filter starts
        // from all items rather than the previous result.
        assertEquals(Arrays.asList("Italy", "India"), filter(a, "i"));
        assertEquals("2 items found", ShadowToast.getTextOfLatestToast());
        // Sections follow the filtered rows: only I-words remain, so only "I" is left.
        assertArrayEquals(new Object[] {"I"}, a.getSections());
        assertEquals(Arrays.asList("Germany", "greece", "Italy", "India"), filter(a, ""));
        assertArrayEquals(new Object[] {"G", "I"}, a.getSections());
        filter(a, "gr");
        // Filtering "gr" first shows that a null constraint restores every item, not just the
        // previous result.
        assertEquals("no constraint clears the filter", Arrays.asList("Germany", "greece", "Italy", "India"), filter(a, null));

        // With no label provider, nothing matches.
        assertEquals(Arrays.asList(), filter(adapter(null, "Germany"), "g"));
    }

    @Test
    public void sectionsAreSortedFirstLettersAtTheirFirstPosition() {
        // Sections are the sorted, upper-cased first letters, and "9lives" adds no section. A
        // section maps to the first row with that letter in the unsorted list: A to 1 ("Alpha"), B
        // to 0, C to 4. Index 7, past the end, maps to the last section's row, 4.
        FilterableAdapter<String> a = adapter(LABELS, "beta", "Alpha", "alpha2", "9lives", "Charlie");
        assertArrayEquals(new Object[] {"A", "B", "C"}, a.getSections());
        assertEquals(1, a.getPositionForSection(0));
        assertEquals(0, a.getPositionForSection(1));
        assertEquals(4, a.getPositionForSection(2));
        assertEquals(4, a.getPositionForSection(7));
    }
}
