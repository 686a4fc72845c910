// The model's texture or material colour, lit; white with uWhiteModel, shinier with gloss.
precision mediump float;
varying vec3 v_ViewPosition;
varying vec3 v_ViewNormal;
varying vec2 v_TexCoord;
varying vec3 v_ScreenSpacePosition;
uniform sampler2D u_Texture;
uniform vec4 u_LightingParameters;
uniform vec4 u_MaterialParameters;
uniform vec4 u_ColorCorrectionParameters;
uniform vec4 u_ObjColor;
uniform vec3 u_DiffuseColor;
uniform vec3 u_AmbientColor;
uniform vec3 u_SpecularColor;
uniform float u_Shininess;
uniform vec3 u_EmissiveColor;
uniform int uWhiteModel;
uniform int uEnableGlossyEffect;
#if USE_DEPTH_FOR_OCCLUSION
uniform sampler2D u_DepthTexture;
uniform mat3 u_DepthUvTransform;
uniform float u_DepthAspectRatio;
#endif

void main() {
    vec4 base = texture2D(u_Texture, vec2(v_TexCoord.x, 1.0 - v_TexCoord.y));
    if (length(u_DiffuseColor) > 0.0) {
        base.rgb *= u_DiffuseColor;
    }
    if (u_ObjColor.a > 0.0) {
        base.rgb *= u_ObjColor.rgb;
    }
    if (uWhiteModel == 1) {
        base.rgb = vec3(1.0);
    }
    vec3 normal = normalize(v_ViewNormal);
    float diffuse = max(dot(normal, u_LightingParameters.xyz), 0.0);
    vec3 reflected = reflect(-u_LightingParameters.xyz, normal);
    float shininess = uEnableGlossyEffect == 1 ? u_MaterialParameters.w * 4.0 : u_MaterialParameters.w;
    float specular = u_MaterialParameters.z * pow(max(dot(reflected, normalize(-v_ViewPosition)), 0.0), shininess);
    vec3 color = base.rgb * (u_MaterialParameters.x + u_AmbientColor + u_MaterialParameters.y * diffuse)
        + specular * max(u_SpecularColor, vec3(0.2)) + u_EmissiveColor;
    color *= u_ColorCorrectionParameters.rgb;
    float alpha = base.a;
#if USE_DEPTH_FOR_OCCLUSION
    vec2 depthUv = (u_DepthUvTransform * vec3(v_ScreenSpacePosition.xy * 0.5 + 0.5, 1.0)).xy;
    float sceneDepth = texture2D(u_DepthTexture, depthUv).r * 8.0;
    alpha *= step(-v_ViewPosition.z, sceneDepth + 0.01 * u_DepthAspectRatio);
#endif
    gl_FragColor = vec4(color * alpha, alpha);
}
