#extension GL_OES_EGL_image_external : require
// Camera image with brightness, skin detection, tracker dots and, in selfie mode, the background
// behind the person.
precision mediump float;
varying vec2 v_TexCoord;
uniform samplerExternalOES sTexture;
uniform sampler2D uTensorMask;
uniform sampler2D uTextureBackground;
uniform vec2 uResolution;
uniform vec2 uNose;
uniform vec2 uLeftForehead;
uniform vec2 uRightForehead;
uniform float uSeekBarTwo;
uniform float uSeekBarThirtyOne;
uniform int uSelfieMode;
uniform int uDrawBackground;
uniform int uEnableTrackers;
uniform int uEnableSkinDetection;

float dot2(vec2 point, vec2 screen) {
    return step(distance(point * uResolution, screen * uResolution), 6.0);
}

void main() {
    vec4 color = texture2D(sTexture, v_TexCoord);
    color.rgb *= 0.5 + uSeekBarTwo;
    if (uEnableSkinDetection == 1 && color.r > color.g && color.g > color.b && color.r - color.b > 0.1 + 0.4 * uSeekBarThirtyOne) {
        color.rgb = mix(color.rgb, vec3(1.0, 0.4, 0.7), 0.5);
    }
    if (uSelfieMode == 1 && uDrawBackground == 1) {
        float person = texture2D(uTensorMask, v_TexCoord).a;
        color.rgb = mix(texture2D(uTextureBackground, v_TexCoord).rgb, color.rgb, person);
    }
    if (uEnableTrackers == 1) {
        vec2 screen = vec2(v_TexCoord.x, 1.0 - v_TexCoord.y);
        float marks = dot2(uNose, screen) + dot2(uLeftForehead, screen) + dot2(uRightForehead, screen);
        color.rgb = mix(color.rgb, vec3(0.0, 1.0, 0.0), min(marks, 1.0));
    }
    gl_FragColor = color;
}
