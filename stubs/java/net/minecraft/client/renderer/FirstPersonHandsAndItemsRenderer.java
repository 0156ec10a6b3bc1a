/* Stand-in for the game's first-person hand renderer (renderer, not rebuilt): its private submitMap hands the map on. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;

public class FirstPersonHandsAndItemsRenderer {
    private void submitMap(PoseStack poseStack, SubmitNodeCollector nodeCollector, int light, boolean mirrored, FirstPersonHandsAndItemsRenderState renderState) {
        nodeCollector.submitMap(light, mirrored);
    }
}
