/*
 * Compiles one GLSL shader of the given type, first switching mediump to highp when the device
 * reports high float precision for that stage, and throws a RuntimeException with the shader log
 * if compilation fails.
 */
package com.bitmovin.player.core.vrgl;

import static android.opengl.GLES20.*;

class Shader {
    private int shaderId;
    private int shaderType;

    /**
     * Needs a current GL context on the calling thread.
     */
    public Shader(int shaderType, String source) {
        this.shaderType = shaderType;

        source = withHighpPrecision(shaderType, source);

        shaderId = glCreateShader(shaderType);

        glShaderSource(shaderId, source);
        glCompileShader(shaderId);

        int[] compiled = new int[1];
        glGetShaderiv(shaderId, GL_COMPILE_STATUS, compiled, 0);
        // A status of 0 means compilation failed; the shader is deleted before throwing.
        if (compiled[0] == 0) {
            glDeleteShader(shaderId);
            throw new RuntimeException("Could not compile shader " + shaderType + ": " +
                    glGetShaderInfoLog(shaderId));
        }
    }

    /**
     * Sets precision to high for vs and fs, on supported devices.
     *
     * @return The new sourcecode with adjusted precision
     */
    public static String withHighpPrecision(int shaderType, String sourceCode) {
        // For high float, range receives the exponent range and precision the bits of precision; a
        // zero in any of them means high precision is unsupported, so the source is returned
        // unchanged.
        int[] range = new int[2];
        int[] precision = new int[1];
        glGetShaderPrecisionFormat(shaderType,GL_HIGH_FLOAT,range,0,precision,0);

        if (precision[0] == 0 || range[0] == 0 || range[1] == 0) {
            return sourceCode;
        }

        // Replaces every occurrence of the text mediump, not only the precision statement.
        sourceCode = sourceCode.replaceAll("mediump","highp");
        return sourceCode;
    }

    public int getShaderId() {
        return shaderId;
    }
}
