/*
 * NestedScrollView that fetches its private OverScroller by reflection at construction, so
 * stopScroll can abort a fling or smooth scroll in progress.
 */
package com.alridex.morph.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.OverScroller;

import androidx.core.widget.NestedScrollView;

import java.lang.reflect.Field;

public class CustomNestedScrollView extends NestedScrollView {

    private OverScroller mScroller;

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        try {
            // If the field is missing or inaccessible, mScroller stays null and stopScroll does
            // nothing.
            Field scrollerField = NestedScrollView.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            mScroller = (OverScroller) scrollerField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopScroll() {
        if (mScroller != null) {
            mScroller.abortAnimation();
        }
    }
}
