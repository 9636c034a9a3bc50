/*
 * Holds three arrays that each contain one attribute resource ID, and compiles OpenGL ES 2.0
 * shader source. compileShader creates a shader, compiles it and reads the compile status. On
 * failure it deletes the shader and throws a RuntimeException carrying the shader type and info
 * log.
 */
package app.draw;

import android.opengl.GLES20;

import com.callavex.man.shirt.photo.suit.editor.montage.R;

public final class ShaderUtils {
    public static final int[] srcAttrs = {R.attr.src};
    public static final int[] trimLengthAttrs = {R.attr.trimLength};
    public static final int[] photoSrcAttrs = {R.attr.photo_src};

    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        // glCreateShader returns 0 when it fails; that case skips compiling and returns 0, so
        // callers need to check for 0.
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            // 35713 is GL_COMPILE_STATUS
            GLES20.glGetShaderiv(shader, 35713, compiled, 0);
            if (compiled[0] == 0) {
                String errorInfo = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                String msg = "Could not compile shader " + shaderType + ':' + errorInfo;
                throw new RuntimeException(msg);
            }
        }
        // Either a successfully compiled shader handle or 0.
        return shader;
    }
}
