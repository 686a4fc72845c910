// Last full-screen pass, to the screen (PostPostProcessingRenderer).
attribute vec4 a_Position;
varying vec2 v_TexCoord;

void main() {
    gl_Position = a_Position;
    v_TexCoord = a_Position.xy * 0.5 + 0.5;
}
