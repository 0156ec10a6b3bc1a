/*
 * Checks, inside a running game, how MacePhysics tilts the arm that holds a mace while the player
 * falls. The tilt helper applies the transform to both a bare Matrix4f and a PoseStack, requires
 * the two to match, and reads back the rotation about X. The fall helper builds a ledge scene and
 * ticks the client fifty times, keeping the strongest tilt of each arm and the sum once settled.
 * The tests vary the hand, the main arm, the fall height, the settings file and water below.
 */
package punchy.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import example.Example;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import punchy.InGame;
import punchy.config.PunchyTuningConfig;

@ExtendWith(InGame.class)
class MacePhysicsTest {
    private final Minecraft mc = Minecraft.getInstance();

    /** The tilt of an arm, in degrees, the same on a PoseStack and on a Matrix4f. */
    private float tilt(HumanoidArm arm, float partialTick) {
        Matrix4f matrix = new Matrix4f();
        PoseStack pose = new PoseStack();
        MacePhysics.get().applyTo(matrix, mc.player, arm, partialTick);
        MacePhysics.get().applyTo(pose, mc.player, arm, partialTick);
        // Both applyTo overloads must give the same matrix within 1e-5 per element, so either
        // render path tilts the arm alike.
        assertTrue(matrix.equals(pose.pose(), 1e-5f));
        // For a rotation θ about X, m11 is cos θ and m12 is sin θ, so atan2 returns θ itself;
        // every tilt asserted here comes out negative, e.g. -12.5 after one falling tick.
        return (float) Math.toDegrees(Math.atan2(matrix.m12(), matrix.m11()));
    }

    /** Steps off a ledge; returns the strongest tilt of the right and the left arm in the fall, then their sum once settled. */
    private float[] fall(int height, boolean water) {
        Example.scene(height, water);
        float[] tilt = new float[3];
        for (int tick = 0; tick < 50; tick++) {
            mc.tick();
            // Starting at 0 and keeping the minimum records the most negative tilt seen in the
            // fall; a positive tilt would never register.
            tilt[0] = Math.min(tilt[0], tilt(HumanoidArm.RIGHT, 1f));
            tilt[1] = Math.min(tilt[1], tilt(HumanoidArm.LEFT, 1f));
        }
        // Once both arms have eased back this sum is expected to be 0, checked after the fiftieth
        // tick.
        tilt[2] = tilt(HumanoidArm.RIGHT, 1f) + tilt(HumanoidArm.LEFT, 1f);
        return tilt;
    }

    @Test
    void aMaceTiltsItsArmInAHighFallEasedPerTickAndBlendedThenEasesBack() {
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, Example.stack("mace"));
        Example.scene(12, false);
        mc.tick();
        assertEquals(0f, tilt(HumanoidArm.RIGHT, 0f));
        // Half a tick gives half of the one-tick tilt, -6.25 of -12.5, so the render blends
        // linearly between the previous and the current tick's value.
        assertEquals(-6.25f, tilt(HumanoidArm.RIGHT, 0.5f), 1e-3f);
        assertEquals(-12.5f, tilt(HumanoidArm.RIGHT, 1f), 1e-3f);

        float[] tilt = fall(12, false);
        assertEquals(-50f, tilt[0], 0.5f);
        assertEquals(0f, tilt[1]);
        assertEquals(0f, tilt[2]);
    }

    @Test
    void theTiltFollowsTheArmThatHoldsTheMace() {
        mc.player.setItemInHand(InteractionHand.OFF_HAND, Example.stack("mace"));
        float[] tilt = fall(12, false);
        assertEquals(0f, tilt[0]);
        assertEquals(-50f, tilt[1], 0.5f);

        // The mace stays in the off hand; with the left arm as main arm the off hand becomes the
        // right arm, so the tilt moves over to it.
        mc.player.setMainArm(HumanoidArm.LEFT);
        tilt = fall(12, false);
        assertEquals(-50f, tilt[0], 0.5f);
        assertEquals(0f, tilt[1]);
    }

    @Test
    void noTiltInALowFallWhenTheSettingsDisableTheMaceOrOverWater() throws Exception {
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, Example.stack("mace"));
        // A three-block drop is too low to tilt the arm at all.
        assertEquals(0f, fall(3, false)[0]);

        Path settings = FabricLoader.getInstance().getConfigDir().resolve("punchy-tuning.json");
        Files.createDirectories(settings.getParent());
        Files.writeString(settings, "{\"mace_fall_animation_disabled\": [\"minecraft:mace\"]}");
        PunchyTuningConfig.load();
        assertEquals(0f, fall(12, false)[0]);
        // A settings file that fails to parse must not keep the earlier disable list in force: the
        // mace tilts to -50 again.
        Files.writeString(settings, "{broken");
        PunchyTuningConfig.load();
        assertEquals(-50f, fall(12, false)[0], 0.5f);

        // The same twelve-block fall with water below gives no tilt.
        assertEquals(0f, fall(12, true)[0]);
    }
}
