package droid.pr.baselib.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its visible children in an evenly spaced grid of equally sized cells.
 */
public class DashboardLayout extends ViewGroup {

	/**
	 * Set in onMeasure and read in onLayout, so layout uses the sizes from the last measure pass.
	 */
	private int maxChildHeight = 0;
	private int maxChildWidth = 0;

	public DashboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public DashboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * Finds the maximum width and height of all visible children, measuring each
	 * child as it goes, then measures every child again with exactly that size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reset the number maxChildWidth/maxChildHeight, max might have increased
		maxChildWidth = 0;
		maxChildHeight = 0;

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// AT_MOST lets each child pick its own size up to the available space, to find the largest
		// natural cell.
		int possibleMaxWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int possibleMaxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);

		// This finds the max width/height
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			if ((childView.getVisibility() != View.GONE)) {
				// measure the child with the largest possible size
				childView.measure(possibleMaxWidthMeasureSpec, possibleMaxHeightMeasureSpec);

				maxChildWidth  = Math.max(maxChildWidth,  childView.getMeasuredWidth());
				maxChildHeight = Math.max(maxChildHeight, childView.getMeasuredHeight());
			}
		}

		// Now loop through and resize the children
		int newWidthMeasureSpec 	= MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY);
		int newHeightMeasureSpec 	= MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);

		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				childView.measure(newWidthMeasureSpec, newHeightMeasureSpec);
			}
		}

		// As required be the ViewGroup class, we override onMeasure and give our width and height
		setMeasuredDimension(resolveSize(maxChildWidth,  widthMeasureSpec),
							 resolveSize(maxChildHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width  = right - left;
		int height = bottom - top;

		// Fancy way to figure out how many visible children we have
		int visibleCount = 0;
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (this.getChildAt(i).getVisibility() != View.GONE) {
				visibleCount ++;
			}
		}

		// No reason to do work if we have no visible children
		if (visibleCount == 0) return;

		int paddingHorizontalDiff = Integer.MAX_VALUE;
		int columns = 1;
		int rows;
		int paddingHorizontal;
		int paddingVertical;
		int newPaddingHorizontal;
		int newPaddingVertical;

		// find the number of columns needed to have the spacing between each button the same
		// so we start by assuming we only need 1 column, then move on until we find the best match
		while (true) {
			// Ceiling of visibleCount / columns. For example, 5 children in 2 columns need 3 rows.
			rows = ((visibleCount - 1) / columns) + 1;

			newPaddingHorizontal = (width - (maxChildWidth * columns)) / (columns + 1);
			newPaddingVertical   = (height - (maxChildHeight * rows)) / (rows + 1);

			int newPaddingDiff = Math.abs(newPaddingVertical - newPaddingHorizontal);

			// grids with empty cells are penalized
			if (columns * rows != visibleCount) {
				// For example, 7 children in 2x4 leave one cell empty.
				newPaddingDiff *= 10;
			}

			// if the difference between our top/bottom spacing is still less than our right/left
			// then then we're going to narrow it down again.
			if (newPaddingDiff < paddingHorizontalDiff) {
				// set the current diff to what we just found and set the new size for columns
				paddingHorizontalDiff = newPaddingDiff;
				paddingHorizontal = newPaddingHorizontal;
				paddingVertical   = newPaddingVertical;

				if (rows == 1) break; // we only have 1 row, we can't be as efficient with space
				columns ++;
			} else {
				// The last step made things worse, so this goes back to the previous column count
				// and its spacing.
				columns--;
				rows = ((visibleCount - 1) / columns) + 1;
				paddingHorizontal = (width - (maxChildWidth * columns)) / (columns + 1);
				paddingVertical   = (height - (maxChildHeight * rows)) / (rows + 1);

				break;
			}
		}

		// make sure padding is at least zero
		paddingHorizontal = Math.max(0, paddingHorizontal);
		paddingVertical = Math.max(0, paddingVertical);

		// calculate how much space each child gets
		int childHorizontal = (width - ((columns + 1) * paddingHorizontal)) / columns;
		int childVertical = ((height - ((rows + 1) * paddingVertical)) / rows);

		int currentColumn   = 0;
		int currentRow      = 0;
		int topOffset       = paddingVertical;
		int leftOffset      = paddingHorizontal;
		int rightOffset     = 0;
		int bottomOffset    = paddingVertical + childVertical;

		// GONE children take no cell. INVISIBLE ones still occupy one.
		for (int j = 0; j < childCount; ++j) {
			View childView = this.getChildAt(j);

			if (childView.getVisibility() != View.GONE) {
				// Wrap to the next row after the last column.
				if (currentColumn == columns) {
					currentRow     += 1;
					currentColumn  = 0;
					leftOffset     = paddingHorizontal;
					topOffset      += childVertical  + paddingVertical;
					bottomOffset   += childVertical  + paddingVertical;
				}

				rightOffset = leftOffset + childHorizontal;

				// make sure padding is 0 then the last item fills up the last spot
				if (paddingHorizontal == 0 && (currentColumn == (columns - 1))) rightOffset = width;
				if (paddingVertical == 0 && (currentRow == (rows - 1))) bottomOffset = height;

				// layout the view
				childView.layout(leftOffset, topOffset, rightOffset, bottomOffset);

				leftOffset += childHorizontal + paddingHorizontal;
				currentColumn += 1;
			}
		}
	}
}
