// Selfie mode: the background (built-in colour or the user's image) where the mask has no person;
// the person is left as the camera drew it. Transparent mode lets every other pixel through,
// cartoon mode outlines the person.
precision mediump float;
varying vec2 v_TexCoord;
varying vec2 v_CameraCoord;
uniform sampler2D uTensorMask;
uniform sampler2D uTextureBackground;
uniform int uBackgroundFilter;
uniform int uSelfieModeTransparent;
uniform int uSelfieModeCartoon;
uniform float uSeekBarThirtyTwo;
uniform float uSeekBarThirtyThree;

vec3 builtIn(int id) {
    if (id == -1) return vec3(0.05, 0.05, 0.25);
    if (id == -2) return vec3(1.0, 0.4, 0.1);
    if (id == -3) return vec3(0.1, 0.7, 0.3);
    if (id == -4) return vec3(0.4, 0.7, 1.0);
    if (id == -5) return vec3(0.5, 0.2, 0.7);
    if (id == -6) return vec3(0.7, 0.7, 0.7);
    if (id == -7) return vec3(1.0, 0.9, 0.2);
    return vec3(0.95, 0.9, 0.75);
}

void main() {
    float person = texture2D(uTensorMask, v_CameraCoord).a;
    float softness = 0.05 + 0.4 * uSeekBarThirtyTwo;
    if (uSelfieModeCartoon == 1 && abs(person - 0.5) < softness) {
        gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);
        return;
    }
    if (person > 0.5 || uBackgroundFilter == 0) {
        discard;
    }
    if (uSelfieModeTransparent == 1 && mod(floor(gl_FragCoord.x) + floor(gl_FragCoord.y), 2.0) < 1.0) {
        discard;
    }
    vec3 background = uBackgroundFilter < 0 ? builtIn(uBackgroundFilter)
        : texture2D(uTextureBackground, vec2(v_TexCoord.x, 1.0 - v_TexCoord.y)).rgb;
    gl_FragColor = vec4(background * (0.5 + 0.5 * uSeekBarThirtyThree), 1.0);
}
