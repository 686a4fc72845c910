// Host stand-in: runs the app here the way a phone would. Robolectric plays the Android device and
// the stand-ins in stubs/ play ARCore and ML Kit; this class does the GL thread's part (surface
// created, surface changed, frames), then saves a screenshot of the main screen and prints what it
// shows. Start it with the README's start command; it is not one of the tests.
package com.alridex.morph;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alridex.morph.utils.CourseModel;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MorphHost {
    private static final int FRAMES = Integer.getInteger("morph.frames", 90);

    @Test
    public void run() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // On a phone the manifest's MlKitInitProvider starts ML Kit; Robolectric makes no providers.
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();

        activity.render.onSurfaceCreated(null, null);
        activity.render.onSurfaceChanged(null, root.getWidth(), root.getHeight());
        for (int i = 0; i < FRAMES; i++) {
            activity.render.onDrawFrame(null);
            ShadowSystemClock.advanceBy(Duration.ofMillis(33));
            shadowOf(Looper.getMainLooper()).idle();
        }

        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File(System.getProperty("morph.screenshot", "target/morph-screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("== Morph, after " + FRAMES + " frames (" + root.getWidth() + "x" + root.getHeight() + ")");
        System.out.println("Screenshot: " + png.getAbsolutePath());
        System.out.println("Frame rate: " + ((TextView) activity.findViewById(R.id.fps_view)).getText());
        System.out.println("Camera texture: " + Arrays.toString(activity.configValues.getConfigValuesFloatArray("uCameraTextureResolution")));
        System.out.println("Face on screen: nose " + Arrays.toString(activity.configValues.getConfigValuesFloatArray("uNose"))
                + ", chin " + Arrays.toString(activity.configValues.getConfigValuesFloatArray("uChin")));
        System.out.println("Buttons: " + texts(root));
        List<String> titles = new ArrayList<>();
        for (CourseModel item : activity.items) {
            titles.add(item.getTitle());
        }
        System.out.println("Picker (" + activity.currentKind + "): " + titles);
        View messageBox = activity.findViewById(R.id.ui_curtain);
        if (messageBox.getVisibility() == View.VISIBLE) {
            System.out.println("Message box: " + ((TextView) activity.findViewById(R.id.message_box_title)).getText()
                    + " - " + ((TextView) activity.findViewById(R.id.maessage_box_text1)).getText());
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof android.widget.Button) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
