// Vignette, the mask texture as a stencil and the tracker dots on the face points.
precision mediump float;
varying vec2 v_TexCoord;
uniform sampler2D uTexture;
uniform sampler2D uStencilMask;
uniform vec2 uResolution;
uniform vec2 uNoseTexCoord;
uniform vec2 uLeftForeheadTexCoord;
uniform vec2 uRightForeheadTexCoord;
uniform vec2 uLeftEyeLTexCoord;
uniform vec2 uLeftEyeRTexCoord;
uniform vec2 uRightEyeLTexCoord;
uniform vec2 uRightEyeRTexCoord;
uniform vec2 uLeftCheekTexCoord;
uniform vec2 uRightCheekTexCoord;
uniform vec2 uMustacheTexCoord;
uniform vec2 uMouthLTexCoord;
uniform vec2 uMouthRTexCoord;
uniform vec2 uChinTexCoord;
uniform int uEnableTrackers;
uniform int uEnableStencilTexture;
uniform float uSeekBarFive;

float mark(vec2 point) {
    return step(distance(point * uResolution, v_TexCoord * uResolution), 5.0);
}

void main() {
    vec4 color = texture2D(uTexture, v_TexCoord);
    float fromCentre = distance(v_TexCoord, vec2(0.5));
    color.rgb *= 1.0 - uSeekBarFive * smoothstep(0.3, 0.8, fromCentre);
    if (uEnableStencilTexture == 1) {
        color.rgb = mix(color.rgb, texture2D(uStencilMask, v_TexCoord).rgb, 0.5);
    }
    if (uEnableTrackers == 1) {
        float marks = mark(uNoseTexCoord) + mark(uLeftForeheadTexCoord) + mark(uRightForeheadTexCoord)
            + mark(uLeftEyeLTexCoord) + mark(uLeftEyeRTexCoord) + mark(uRightEyeLTexCoord) + mark(uRightEyeRTexCoord)
            + mark(uLeftCheekTexCoord) + mark(uRightCheekTexCoord) + mark(uMustacheTexCoord)
            + mark(uMouthLTexCoord) + mark(uMouthRTexCoord) + mark(uChinTexCoord);
        color.rgb = mix(color.rgb, vec3(1.0, 1.0, 0.0), min(marks, 1.0));
    }
    gl_FragColor = vec4(color.rgb, 1.0);
}
