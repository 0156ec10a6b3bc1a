/* Stand-in for the game's PoseStack (renderer, not rebuilt): one matrix that the render pass can read back. */
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
    private final Matrix4f pose = new Matrix4f();

    public Matrix4f pose() {
        return pose;
    }

    public void mulPose(Matrix4f matrix) {
        pose.mul(matrix);
    }

    public void translate(float x, float y, float z) {
        pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        pose.scale(x, y, z);
    }
}
