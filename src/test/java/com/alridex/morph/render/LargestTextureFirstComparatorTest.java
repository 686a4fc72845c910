/*
 * Sorts the front-camera configs that a Session reports with LargestTextureFirstComparator. It
 * expects texture areas in descending order, 1920×1080 (2,073,600) before 1280×720 (921,600)
 * before 640×480 (307,200), and a config compared with itself to give 0.
 */
package com.alridex.morph.render;

import static org.junit.Assert.assertEquals;

import android.util.Size;

import com.google.ar.core.CameraConfig;
import com.google.ar.core.CameraConfigFilter;
import com.google.ar.core.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LargestTextureFirstComparatorTest {

    @Test
    public void ordersConfigsByTextureAreaLargestFirst() {
        Session session = new Session(RuntimeEnvironment.getApplication(), EnumSet.of(Session.Feature.FRONT_CAMERA));
        // The configs are copied into an ArrayList so that sort works on a list the test owns.
        List<CameraConfig> configs = new ArrayList<>(session.getSupportedCameraConfigs(new CameraConfigFilter(session)));
        LargestTextureFirstComparator comparator = new LargestTextureFirstComparator();
        configs.sort(comparator);

        assertEquals(new Size(1920, 1080), configs.get(0).getTextureSize());
        assertEquals(new Size(1280, 720), configs.get(1).getTextureSize());
        assertEquals(new Size(640, 480), configs.get(2).getTextureSize());
        assertEquals(0, comparator.compare(configs.get(1), configs.get(1)));
    }
}
