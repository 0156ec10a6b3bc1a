/*
 * Builds, once and lazily, a pipeline snippet that extends the matrices-and-fog snippet with the
 * lighting bind group layout. It reads that base snippet by reflection from a static field of
 * RenderPipelines, and later calls reuse the cached result.
 */
package punchy.client.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.lang.reflect.Field;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.pipeline.RenderPipelines;

public final class RenderPipelinesBridge {
  private static RenderPipeline.Snippet matricesFogLightDir;

  private RenderPipelinesBridge() {
  }

  /**
   * synchronized, so concurrent first calls cannot build two different snippets.
   */
  public static synchronized RenderPipeline.Snippet getMatricesFogLightDirSnippet() {
    if (matricesFogLightDir == null) {
      RenderPipeline.Snippet matricesFogSnippet = snippet("MATRICES_FOG_SNIPPET");
      matricesFogLightDir = RenderPipeline.builder(matricesFogSnippet)
          .withBindGroupLayout(BindGroupLayouts.LIGHTING)
          .buildSnippet();
    }
    return matricesFogLightDir;
  }

  private static RenderPipeline.Snippet snippet(String name) {
    try {
      Field field = RenderPipelines.class.getDeclaredField(name);
      field.setAccessible(true);
      // get(null) works because the field is static. A missing or inaccessible field is rethrown
      // as an IllegalStateException.
      return (RenderPipeline.Snippet) field.get(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Failed to access RenderPipelines." + name, e);
    }
  }

  // Returns the pipeline unchanged
  public static RenderPipeline register(RenderPipeline pipeline) {
    return pipeline;
  }
}
