/*
 * Exercises PresetAdapterEffects for each kind of content. The constructor is expected to add
 * fixed entries to the list it is given, in place: an empty item, a picker entry and a "get more"
 * entry, varying by kind. The initial selection is expected to land on the first data item for
 * masks and on 0 elsewhere. Further checks: updateData fires one full-change notification, the
 * heart is shown only on data rows, and a click from a holder with no position throws on no
 * thread.
 */
package com.alridex.morph.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PresetAdapterEffectsTest {

    /**
     * Reads the paths back from the same list after construction, so the test relies on the
     * adapter editing that list. The adapter is returned through made[0] because the method
     * already returns the paths.
     */
    private static List<String> paths(String kind, PresetAdapterEffects[] made) {
        ArrayList<CourseModel> items = new ArrayList<>();
        items.add(new CourseModel(1, "a", "a.png", "0", kind, "0", "0", "0", "0", "0", "m1"));
        items.add(new CourseModel(2, "b", "b.png", "0", kind, "0", "0", "0", "0", "0", "m2"));
        made[0] = new PresetAdapterEffects(RuntimeEnvironment.getApplication(), items, kind);
        List<String> out = new ArrayList<>();
        for (CourseModel item : items) {
            out.add(item.getPath());
        }
        return out;
    }

    @Test
    public void eachKindGetsItsFixedItemsAroundTheData() {
        PresetAdapterEffects[] adapter = new PresetAdapterEffects[1];

        // Masks get an empty item and a picker entry in front and "get_more_masks" after the data.
        // Selection 2 is the first data row, "a.png".
        assertEquals(List.of("empty_recycler_item0", "open_picker", "a.png", "b.png", "get_more_masks"), paths("masks", adapter));
        assertEquals(2, adapter[0].selectedPosition);
        // Backgrounds have no trailing entry, and the selection stays 0.
        assertEquals(List.of("empty_recycler_item0", "open_picker", "a.png", "b.png"), paths("backgrounds", adapter));
        assertEquals(0, adapter[0].selectedPosition);
        for (String kind : new String[]{"filters", "screen_filters", "models", "presets"}) {
            assertEquals(List.of("empty_recycler_item0", "a.png", "b.png"), paths(kind, adapter));
            assertEquals(0, adapter[0].selectedPosition);
        }
        // Cloud adds nothing, so the item count equals the two data rows.
        assertEquals(List.of("a.png", "b.png"), paths("cloud", adapter));
        assertEquals(2, adapter[0].getItemCount());
    }

    /**
     * Builds a new list on each call, because each adapter adds its fixed entries to the list it
     * receives.
     */
    private static ArrayList<CourseModel> masks() {
        ArrayList<CourseModel> items = new ArrayList<>();
        items.add(new CourseModel(1, "a", "masks/a.png", "0", "masks", "0", "0", "0", "0", "0", "m1"));
        return items;
    }

    @Test
    public void newMasksDataIsShown() {
        PresetAdapterEffects adapter = new PresetAdapterEffects(RuntimeEnvironment.getApplication(), masks(), "masks");
        // Single-element array, because the anonymous observer can only capture an effectively
        // final local.
        int[] changes = new int[1];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Only onChanged is counted, so item-range notifications would leave the count at 0.
        adapter.updateData(masks());
        assertEquals(1, changes[0]);
    }

    @Test
    public void aMaskRowInTheGetMoreItemsHolderShowsItsHeartAndATapWithoutAPositionIsIgnored() throws Exception {
        PresetAdapterEffects adapter = new PresetAdapterEffects(RuntimeEnvironment.getApplication(), masks(), "masks");
        PresetAdapterEffects.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
        // With masks the positions are empty item 0, picker 1, "a" 2 and "get_more_masks" 3. The
        // heart is hidden at 3 and shown at 2.
        adapter.onBindViewHolder(holder, 3);
        assertEquals(View.GONE, holder.fav_button.getVisibility());
        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.fav_button.getVisibility());

        // The holder is in no list, so it has no position.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception thrown on any thread during the 300 ms wait is captured here instead of
        // being lost in the log.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure.set(e));
        try {
            holder.fav_button.performClick();
            Thread.sleep(300);
        } finally {
            // The previous handler is restored even if the click throws, so later tests keep the
            // usual handling.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(failure.get());
    }
}
