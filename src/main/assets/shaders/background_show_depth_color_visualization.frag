// Near is red, far is blue.
precision mediump float;
varying vec2 v_TexCoord;
uniform sampler2D u_DepthTexture;

void main() {
    float depth = texture2D(u_DepthTexture, v_TexCoord).r;
    gl_FragColor = vec4(mix(vec3(1.0, 0.0, 0.0), vec3(0.0, 0.0, 1.0), depth), 1.0);
}
