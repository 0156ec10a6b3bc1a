/* Stand-in for the game's RenderPipeline (renderer, not rebuilt): snippets are lists of bind group layout names. */
package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.List;

public class RenderPipeline {
    public record Snippet(List<String> bindGroupLayouts) {
    }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) {
            builder.layouts.addAll(snippet.bindGroupLayouts());
        }
        return builder;
    }

    public static class Builder {
        private final List<String> layouts = new ArrayList<>();

        public Builder withBindGroupLayout(String layout) {
            layouts.add(layout);
            return this;
        }

        public Snippet buildSnippet() {
            return new Snippet(List.copyOf(layouts));
        }
    }
}
