// The user's image, or a built-in background: one colour each (-1 space ... -8 paper).
precision mediump float;
varying vec2 v_TexCoord;
uniform sampler2D u_BackgroundTextureUnit;
uniform int uBackgroundFilter;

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
    if (uBackgroundFilter < 0) {
        gl_FragColor = vec4(builtIn(uBackgroundFilter), 1.0);
    } else {
        gl_FragColor = texture2D(u_BackgroundTextureUnit, vec2(v_TexCoord.x, 1.0 - v_TexCoord.y));
    }
}
