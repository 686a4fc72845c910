/*
 * Builds MainActivity under Robolectric, once with the camera permission granted and once without
 * it. The test then checks the ARCore session's configuration, the GL renderer hookup and the
 * controls shown at start. The second test answers the permission request by hand and expects the
 * session to appear only after that answer.
 */
package com.alridex.morph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.util.Size;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ar.core.CameraConfig;
import com.google.ar.core.Config;
import com.google.ar.core.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Job 1: the start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensTheFrontCameraWithTheFaceMeshAndTheLargestTexture() throws Exception {
        // The grant is made before the activity is built, so setup() already holds the permission
        // when it creates the session.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Session session = activity.session;
        assertEquals(Config.AugmentedFaceMode.MESH3D, session.getConfig().getAugmentedFaceMode());
        assertEquals(CameraConfig.FacingDirection.FRONT, session.getCameraConfig().getFacingDirection());
        // 1920x1080 is the largest texture area among the three sizes the front-camera configs
        // offer: 2,073,600 pixels, against 921,600 and 307,200.
        assertEquals(new Size(1920, 1080), session.getCameraConfig().getTextureSize());

        // GLSurfaceView has no public getter for its renderer, so the private mRenderer field is
        // read by reflection. That ties the test to the framework's field name.
        Field renderer = GLSurfaceView.class.getDeclaredField("mRenderer");
        renderer.setAccessible(true);
        assertSame(activity.render, renderer.get(activity.findViewById(R.id.surfaceFrame)));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_effects).getVisibility());
        RecyclerView picker = activity.findViewById(R.id.new_unified_recycler);
        // The picker is expected to start with six entries.
        assertEquals(6, picker.getAdapter().getItemCount());
        assertNotNull(activity.findViewById(R.id.generated_seekbars_linear_layout_placeholder));
    }

    @Test
    public void asksForTheCameraBeforeOpeningTheSession() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the permission no session is opened, and CAMERA is the first permission in the
        // last request.
        assertNull(activity.session);
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Robolectric does not answer permission requests on its own. The test therefore grants
        // the permission in the shadow and then delivers the result with request code 1 itself, so
        // both the result array and any later permission check agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(activity.session);
    }
}
