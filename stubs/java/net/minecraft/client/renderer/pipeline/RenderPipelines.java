/* Stand-in for the game's RenderPipelines: only the private matrices-and-fog snippet. */
package net.minecraft.client.renderer.pipeline;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.BindGroupLayouts;

public final class RenderPipelines {
    private static final RenderPipeline.Snippet MATRICES_FOG_SNIPPET = RenderPipeline.builder()
            .withBindGroupLayout(BindGroupLayouts.MATRICES).withBindGroupLayout(BindGroupLayouts.FOG).buildSnippet();
}
