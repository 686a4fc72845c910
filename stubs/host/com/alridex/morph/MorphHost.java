// Host stand-in: runs the app here the way a phone would. Robolectric plays the Android device and
// the stand-ins in stubs/ play ARCore, ML Kit and the masks server; this class does the GL thread's
// part (surface created, surface changed, frames), plays the user's steps (-Dmorph.steps), then
// saves a screenshot of the screen and prints what it shows. Start it with the README's start
// command; it is not one of the tests.
package com.alridex.morph;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.morph.server.MaskServer;
import com.alridex.morph.utils.CourseModel;
import com.alridex.morph.utils.Prefs;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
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
    private static final String STEPS = System.getProperty("morph.steps", "");

    private MainActivity activity;

    @Test
    public void run() throws Exception {
        try (MaskServer server = new MaskServer(new File(System.getProperty("morph.masks", "stubs/server/masks")))) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // On a phone the manifest's MlKitInitProvider starts ML Kit; Robolectric makes no providers.
            MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
            Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
            prefs.setString("masks_api", server.apiAddress());
            prefs.setString("masks_cdn", server.cdnAddress());
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();

            // Robolectric runs no GL thread, so the renderer's callbacks are called here on the
            // test thread, with null in place of the GL10 and EGLConfig a GLSurfaceView would
            // pass.
            activity.render.onSurfaceCreated(null, null);
            activity.render.onSurfaceChanged(null, root.getWidth(), root.getHeight());
            frames(FRAMES);
            for (String step : STEPS.trim().split("\\s+")) {
                if (!step.isEmpty()) {
                    System.out.println("> " + step);
                    play(step);
                }
            }
            report(root);
        }
    }

    private void play(String step) throws Exception {
        String[] parts = step.split(":", 2);
        String argument = parts.length > 1 ? parts[1] : "";
        ShadowActivity shadow = shadowOf(activity);
        switch (parts[0]) {
            case "click":
                activity.findViewById(activity.getResources().getIdentifier(argument, "id", activity.getPackageName())).performClick();
                break;
            case "item":
            case "heart":
                RecyclerView list = list();
                int position = Integer.parseInt(argument);
                list.scrollToPosition(position);
                frames(2);
                View item = list.findViewHolderForAdapterPosition(position).itemView;
                (parts[0].equals("item") ? item : item.findViewById(R.id.itemFavButton)).performClick();
                break;
            case "tap":
                View camera = activity.findViewById(R.id.surfaceFrame);
                long now = SystemClock.uptimeMillis();
                // A tap is faked as one down and one up at view point (100, 100), 50 ms apart,
                // with no moves between.
                camera.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
                camera.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
                break;
            case "image":
                Intent picker = shadow.getNextStartedActivityForResult().intent;
                // Answers the pending picker request as if the user had chosen this file; no
                // picker screen runs.
                shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(argument))));
                break;
            case "consent":
                Intent consent = shadow.getNextStartedActivityForResult().intent;
                shadow.receiveResult(consent, argument.equals("yes") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        argument.equals("yes") ? ScreenCaptureConsent.allowed() : null);
                break;
            case "frames":
                frames(Integer.parseInt(argument));
                break;
            case "wait":
                long end = System.currentTimeMillis() + Long.parseLong(argument);
                while (System.currentTimeMillis() < end) {
                    frames(1);
                    Thread.sleep(20);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown step " + step
                        + " (click:ID item:N heart:N tap image:FILE consent:yes|no frames:N wait:MS)");
        }
        frames(10);
    }

    /** The catalogue while it shows, else the effect picker. */
    private RecyclerView list() {
        RecyclerView catalogue = activity.findViewById(R.id.mask_recycler);
        return catalogue != null && catalogue.isShown() ? catalogue : activity.findViewById(R.id.new_unified_recycler);
    }

    /**
     * Each frame draws once, moves Robolectric's clock 33 ms on and runs the main looper's due
     * tasks, standing in for a render thread at about 30 frames a second.
     */
    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            activity.render.onDrawFrame(null);
            ShadowSystemClock.advanceBy(Duration.ofMillis(33));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void report(View root) throws Exception {
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File(System.getProperty("morph.screenshot", "target/morph-screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("== Morph (" + root.getWidth() + "x" + root.getHeight() + ")");
        System.out.println("Screenshot: " + png.getAbsolutePath());
        System.out.println("Frame rate: " + ((TextView) activity.findViewById(R.id.fps_view)).getText()
                + (activity.findViewById(R.id.fps_view).isShown() ? "" : " (hidden)"));
        System.out.println("Camera texture: " + Arrays.toString(activity.configValues.getConfigValuesFloatArray("uCameraTextureResolution")));
        System.out.println("Face on screen: nose " + Arrays.toString(activity.configValues.getConfigValuesFloatArray("uNose"))
                + ", chin " + Arrays.toString(activity.configValues.getConfigValuesFloatArray("uChin")));
        System.out.println("Effects: mask texture " + activity.render.getAugmentedFaceRenderer().getTextureId()
                + ", uFilter " + activity.configValues.getConfigValuesInt("uFilter")
                + ", uFilterScreen " + activity.configValues.getConfigValuesInt("uFilterScreen")
                + ", uBackgroundFilter " + activity.configValues.getConfigValuesInt("uBackgroundFilter")
                + ", uBackgroundTextureId " + activity.configValues.getConfigValuesInt("uBackgroundTextureId")
                + ", uSelfieMode " + activity.configValues.getConfigValuesInt("uSelfieMode")
                + ", uTensorMask " + activity.configValues.getConfigValuesInt("uTensorMask")
                + ", model " + (activity.configValues.getConfigValuesInt("uModel") > 0 ? "on" : "off"));
        System.out.println("Buttons: " + texts(root));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.items.size(); i++) {
            CourseModel item = activity.items.get(i);
            titles.add((i == activity.adapter.selectedPosition ? "*" : "") + item.getTitle() + ("1".equals(item.getFav()) ? " (fav)" : ""));
        }
        System.out.println("Picker (" + activity.currentKind + "): " + titles);
        RecyclerView catalogue = activity.findViewById(R.id.mask_recycler);
        if (catalogue != null && catalogue.isShown()) {
            System.out.println("Cloud masks shown: " + catalogue.getAdapter().getItemCount());
        }
        if (activity.findViewById(R.id.ui_curtain).isShown()) {
            System.out.println("Message box: " + ((TextView) activity.findViewById(R.id.message_box_title)).getText()
                    + " - " + ((TextView) activity.findViewById(R.id.maessage_box_text1)).getText());
        }
        System.out.println("Recording: " + (activity.findViewById(R.id.recording_indicator).isShown() ? "on" : "off"));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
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
