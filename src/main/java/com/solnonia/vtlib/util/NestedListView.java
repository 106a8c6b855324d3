/*
 * Provides a ListView that, when expansion applies, measures itself tall enough to show its items
 * instead of its own viewport. It measures up to 100 adapter views and adds divider space and an
 * extra styled gap. Expansion is always on for non-large screens. On large or xlarge screens it is
 * on only in portrait with the XML hint set, or after showAll() is called. For lists of more than
 * 100 items, onTouch stores the current action and nudges the scroll one pixel during a move, and
 * onScroll reads that stored action to undo the nudge.
 */
package com.solnonia.vtlib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solnonia.evvivan.R;

public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    private final static int MAXIMUM_LIST_ITEMS_VIEWABLE = 100;

    public NestedListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setOnScrollListener(this);
        setOnTouchListener(this);

        // Masks screenLayout down to its size bucket; large and xlarge count as tablet and start
        // with expansion off.
        int screenSizeMask = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isTablet = screenSizeMask == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenSizeMask == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        showAll = !isTablet;

        TypedArray customAttr = context.obtainStyledAttributes(attributeSet, R.styleable.NestedListView, 0, 0);

        try {
            // This integer is added, in pixels, to the final measured height.
            additionalSpace = customAttr.getInteger(0, 0);
            boolean showAllHint = customAttr.getBoolean(1, false);
            // Only tablets in portrait can have expansion switched on by the hint; tablets in
            // landscape stay collapsed.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                screenSizeMask = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                isTablet = screenSizeMask == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                        screenSizeMask == Configuration.SCREENLAYOUT_SIZE_XLARGE;

                if (isTablet) {
                    showAll = showAllHint || showAll;
                }
            }
        } finally {
            customAttr.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so getMeasuredWidth() and getMeasuredHeight() hold valid values; the override
        // only replaces the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (showAll || forceShowAll) {
            int listHeight;
            int listWidth = widthMeasureSpec;

            int listHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int listHeightSize = View.MeasureSpec.getSize(heightMeasureSpec);

            // With an EXACTLY height the parent's size is kept (see the else branch), and only the
            // additional space is added.
            if (listHeightMode != View.MeasureSpec.EXACTLY) {
                Adapter listAdapter = getAdapter();
                if (listAdapter == null || listAdapter.isEmpty()) {
                    listHeight = 0;
                } else {
                    // Get all the views to measure
                    View listItem;
                    int listItemHeight = 0;
                    int listLimit = 0;
                    // Capping at 100 bounds the work; a longer list gets a height covering only
                    // its first 100 items.
                    while (listLimit < listAdapter.getCount() && listLimit < MAXIMUM_LIST_ITEMS_VIEWABLE) {
                        // Passing a null convertView makes the adapter build a fresh view for each
                        // item on every measure.
                        listItem = listAdapter.getView(listLimit, null, this);

                        if (listItem instanceof ViewGroup) {
                            listItem.setLayoutParams(new AbsListView.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT)
                            );
                        }
                        // Each item is measured with the list's own width and height specs.
                        listItem.measure(listWidth, heightMeasureSpec);
                        listItemHeight += listItem.getMeasuredHeight();
                        listLimit++;
                    }
                    // One divider is counted per measured item; for example, three 40px items with
                    // 2px dividers give 120 + 3×2 = 126.
                    listHeight = listItemHeight + (getDividerHeight() * listLimit);
                }

                // AT_MOST clips the height to the parent's limit; UNSPECIFIED keeps the full sum.
                if ((listHeightMode == View.MeasureSpec.AT_MOST) && (listHeight > listHeightSize)) {
                    listHeight = listHeightSize;
                }
            } else {
                listHeight = getMeasuredHeight();
            }
            // The additional space is added after clipping, so the result can exceed an AT_MOST
            // limit.
            setMeasuredDimension(getMeasuredWidth(), listHeight + additionalSpace);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        listViewTouchAction = motionEvent.getAction();
        if (getAdapter() != null && getAdapter().getCount() > MAXIMUM_LIST_ITEMS_VIEWABLE &&
                listViewTouchAction == MotionEvent.ACTION_MOVE) {
            // Applies only to lists of more than 100 items.
            scrollBy(0, 1);
        }
        // Returning false lets the ListView still handle the touch itself.
        return false;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int first, int visible, int total) {
        // Reverse a pixel when there is a touch move event for long lists
        if ((getAdapter() != null && getAdapter().getCount() > MAXIMUM_LIST_ITEMS_VIEWABLE) &&
                listViewTouchAction == MotionEvent.ACTION_MOVE) {
            // Takes back the pixel added in onTouch while the same move is in progress.
            scrollBy(0, -1);
        }
    }

    public final void showAll() {
        // Only sets the flag; it takes effect on the next measure pass.
        forceShowAll = true;
    }

    /**
     * -1 marks that no touch has been seen yet and never equals ACTION_MOVE.
     */
    private int listViewTouchAction = -1;
    private boolean forceShowAll = false;
    private boolean showAll;
    private int additionalSpace = 0;
}
