// Full-screen pass with the camera texture coordinates, to read the mask where the camera is.
attribute vec4 a_Position;
attribute vec2 uTextureBackgroundCameraCoord_v;
varying vec2 v_TexCoord;
varying vec2 v_CameraCoord;

void main() {
    gl_Position = a_Position;
    v_TexCoord = a_Position.xy * 0.5 + 0.5;
    v_CameraCoord = uTextureBackgroundCameraCoord_v;
}
