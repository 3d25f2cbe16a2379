/*
 * Wraps one uniform location and a type tag, so callers set values through setFloat or
 * setFloatArray, which switch on the type to pick the glUniform call. The calls act on the program
 * in use, so drawEye calls glUseProgram before setting uniforms.
 */
package com.bitmovin.player.core.vrgl;

import static android.opengl.GLES20.*;

class Uniform {
    private int location;
    private UniformType type;
    public enum UniformType {
        U1i,
        U1f,
        U2fv,
        U1fv,
        UMatrix4fv
    };

    public Uniform(String name, UniformType type, int programId) {
        this.type = type;
        // Location is -1 if the name is not an active uniform; GL ignores sets to location -1.
        location = glGetUniformLocation(programId, name);
    }

    /**
     * Types without a case, here U1fv, set nothing.
     */
    public void setFloat(float value) {
        switch(type) {
            case U1i:
                // The cast truncates, so 0f becomes sampler unit 0.
                glUniform1i(location, (int)value);
                break;
            case U1f:
                glUniform1f(location, value);
                break;
            case U2fv:
                glUniform2fv(location, 1, new float[] { value }, 0);
                break;
            case UMatrix4fv:
                glUniformMatrix2fv(location, 1, false, new float[] { value }, 0);
                break;
        }
    }

    /**
     * Uploads with a count of 1; U1i and U1f have no case here and set nothing.
     */
    public void setFloatArray(float[] values) {
        switch(type) {
            case U2fv:
                glUniform2fv(location, 1, values, 0);
                break;
            case UMatrix4fv:
                glUniformMatrix4fv(location, 1, false, values, 0);
                break;
            case U1fv:
                glUniform1fv(location, 1, values, 0);
                break;
        }
    }
}
