/*
 * Calls one onScrolled with a faked window over the list and counts how many times loadMoreItems
 * is called. A LinearLayoutManager subclass fixes the visible count, first visible position and
 * total, and a listener subclass fixes the loading and last-page flags. The cases pin a threshold
 * of visible + first ≥ total − 3, skipped while loading, after the last page, or when no item is
 * visible.
 */
package com.alridex.morph.utils;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewScrollListenerTest {

    /** How many loads one scroll asks for, with the given window over the list. */
    private static int loads(int visible, int first, int total, boolean loading, boolean lastPage) {
        LinearLayoutManager layout = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override
            public int getChildCount() {
                return visible;
            }

            @Override
            public int getItemCount() {
                return total;
            }

            @Override
            public int findFirstVisibleItemPosition() {
                return first;
            }
        };
        int[] count = new int[1];
        // The RecyclerView passed is null and dy is 10, so the listener is expected to rely on the
        // layout manager and not on the view.
        new RecyclerViewScrollListener(layout) {
            @Override
            protected void loadMoreItems() {
                count[0]++;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }
        }.onScrolled(null, 0, 10);
        return count[0];
    }

    @Test
    public void theNextPageIsAskedForWithinThreeItemsOfTheEnd() {
        // 3 + 4 = 7 reaches 10 − 3 and loads, while 3 + 3 = 6 does not. A first position of −1,
        // meaning nothing is visible, loads nothing even though −1 would meet 2 − 3.
        assertEquals(1, loads(3, 4, 10, false, false));
        assertEquals(0, loads(3, 3, 10, false, false));
        assertEquals(0, loads(0, -1, 2, false, false));
    }

    @Test
    public void noPageIsAskedForWhileOneLoadsOrAfterTheLast() {
        // 3 + 7 = 10 is at the end, yet either flag blocks the load.
        assertEquals(0, loads(3, 7, 10, true, false));
        assertEquals(0, loads(3, 7, 10, false, true));
    }
}
