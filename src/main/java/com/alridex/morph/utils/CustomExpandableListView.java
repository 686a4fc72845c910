/*
 * Expandable list that measures tall enough for all its rows instead of a scrolling window.
 */
package com.alridex.morph.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class CustomExpandableListView extends ExpandableListView {

    public CustomExpandableListView(Context context) {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use a large measure spec to ensure the list is fully expanded.
        int largeSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST);
        // Width passes through unchanged, while height becomes AT_MOST 16777215, far beyond any
        // screen, so the measured height covers every visible group and child.
        super.onMeasure(widthMeasureSpec, largeSpec);
    }
}
