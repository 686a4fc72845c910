// The mask texture, lit, with the face filter, skin tone, tint, gloss and the flash of a new mask.
precision mediump float;
varying vec3 v_ViewNormal;
varying vec2 v_TexCoord;
uniform sampler2D u_Texture;
uniform vec4 u_LightningParameters;
uniform vec4 u_MaterialParameters;
uniform vec4 u_ColorCorrectionParameters;
uniform vec4 uFaceTint;
uniform int uFilter;
uniform int uEnableSkinTone;
uniform int uEnableSkinColor;
uniform int uEnableGlossyEffect;
uniform int uNiceEffect;
uniform int uMaskChanged;
uniform float uMaskAnimation;
uniform float uSeekBarOne;
uniform float uSeekBarThree;

void main() {
    vec4 color = texture2D(u_Texture, v_TexCoord);
    float diffuse = max(dot(v_ViewNormal, u_LightningParameters.xyz), 0.0);
    color.rgb *= (u_MaterialParameters.x + u_MaterialParameters.y * diffuse) * u_ColorCorrectionParameters.rgb;
    if (uFilter > 0) {
        // Each filter number gives its own colour.
        float n = float(uFilter);
        vec3 filterColor = fract(vec3(0.37, 0.61, 0.83) * n);
        color.rgb = mix(color.rgb, filterColor, 0.25 + 0.5 * uSeekBarThree);
    }
    if (uEnableSkinTone == 1) {
        color.rgb *= vec3(1.1, 0.95, 0.85);
    }
    if (uEnableSkinColor == 1) {
        color.rgb = mix(color.rgb, vec3(0.87, 0.67, 0.55), 0.3);
    }
    color.rgb = mix(color.rgb, uFaceTint.rgb, uFaceTint.a);
    if (uEnableGlossyEffect == 1 || uNiceEffect == 1) {
        vec3 reflected = reflect(-u_LightningParameters.xyz, v_ViewNormal);
        color.rgb += u_MaterialParameters.z * pow(max(reflected.z, 0.0), u_MaterialParameters.w);
    }
    if (uMaskChanged == 1) {
        color.rgb = mix(color.rgb, vec3(1.0), 0.5);
    }
    float alpha = color.a * (0.5 + 0.5 * uSeekBarOne) * (0.9 + 0.1 * uMaskAnimation);
    gl_FragColor = vec4(color.rgb * alpha, alpha);
}
