/*
 * Registers as a GLSurfaceView renderer, but all three callbacks are empty, so surface creation,
 * resizing and each frame do nothing.
 */
package com.alridex.morph.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ViewGLRender implements GLSurfaceView.Renderer {

    public ViewGLRender() {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }


}
