/* Stand-in for the game's camera: its rotation, which the host may turn. */
package net.minecraft.client;

import org.joml.Quaternionf;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();

    public Quaternionf rotation() {
        return rotation;
    }
}
