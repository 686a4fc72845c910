/*
 * RecyclerView whose smoothScrollBy uses an ease-out curve, so programmatic scrolls start fast and
 * slow down as they near the target.
 */
package com.alridex.morph.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SlowdownRecyclerView extends RecyclerView {

    private Interpolator interpolator;
    private final static int POW = 5;

    public SlowdownRecyclerView(Context context) {
        super(context);
        createInterpolator();
    }

    public SlowdownRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createInterpolator();
    }

    public SlowdownRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createInterpolator();
    }

    private void createInterpolator() {
        // Computes 1 - |x - 1|^5. At x = 0.5 this gives 0.96875, so about 97% of the distance is
        // covered in the first half of the scroll.
        interpolator = (input) -> (float) (1.0f - Math.pow(Math.abs(input - 1.0f), POW));
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy, interpolator);

    }
}
