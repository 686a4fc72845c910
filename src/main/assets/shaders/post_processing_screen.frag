// Screen filters: 1 inverts, 2 greys, every other number tints with its own colour.
precision mediump float;
varying vec2 v_TexCoord;
uniform sampler2D uTexture;
uniform int uFilterScreen;
uniform float uSeekBarFour;

void main() {
    vec3 color = texture2D(uTexture, v_TexCoord).rgb;
    vec3 filtered = color;
    if (uFilterScreen == 1) {
        filtered = 1.0 - color;
    } else if (uFilterScreen == 2) {
        filtered = vec3(dot(color, vec3(0.299, 0.587, 0.114)));
    } else if (uFilterScreen > 2) {
        filtered = color * fract(vec3(0.37, 0.61, 0.83) * float(uFilterScreen));
    }
    gl_FragColor = vec4(mix(color, filtered, 0.5 + 0.5 * uSeekBarFour), 1.0);
}
