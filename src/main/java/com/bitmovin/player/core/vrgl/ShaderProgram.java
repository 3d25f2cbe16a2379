/*
 * Links the given shaders into one GL program and throws a RuntimeException if creation or linking
 * fails; the id is used for glUseProgram and location lookups.
 */
package com.bitmovin.player.core.vrgl;

import static android.opengl.GLES20.*;

class ShaderProgram {
    private int programId;

    public ShaderProgram(Shader...shaders) {
        programId = glCreateProgram();
        // glCreateProgram returns 0 on failure, for example without a current context.
        if (programId == 0) {
            throw new RuntimeException("failed creating program");
        }
        for (Shader shader : shaders) {
            glAttachShader(programId, shader.getShaderId());
        }
        glLinkProgram(programId);
        int[] linkStatus = new int[1];
        glGetProgramiv(programId, GL_LINK_STATUS, linkStatus, 0);
        // On a failed link the program is deleted before throwing.
        if (linkStatus[0] != GL_TRUE) {
            glDeleteProgram(programId);
            throw new RuntimeException("failed creating program");
        }
    }

    public int getProgramId() {
        return programId;
    }
}
