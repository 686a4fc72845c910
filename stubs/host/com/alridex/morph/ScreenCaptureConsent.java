// Stand-in for the system's screen-capture consent screen (MediaProjectionManager's
// createScreenCaptureIntent): on a phone it hands back, when the user allows recording, an Intent
// with a media projection token from the system's projection service. Robolectric has no such
// service, so this token is a local one whose calls all answer as an idle projection would.
package com.alridex.morph;

import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;

public final class ScreenCaptureConsent {
    private static final String EXTRA_MEDIA_PROJECTION = "android.media.projection.extra.EXTRA_MEDIA_PROJECTION";

    private ScreenCaptureConsent() {
    }

    /** The result data of an allowed request. */
    public static Intent allowed() {
        Binder token = new Binder();
        token.attachInterface(new IMediaProjection.Default(), "android.media.projection.IMediaProjection");
        Intent data = new Intent();
        data.putExtra(EXTRA_MEDIA_PROJECTION, token);
        return data;
    }
}
