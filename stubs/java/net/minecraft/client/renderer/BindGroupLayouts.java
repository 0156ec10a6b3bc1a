/* Stand-in for the game's bind group layouts, by name. */
package net.minecraft.client.renderer;

public final class BindGroupLayouts {
    public static final String MATRICES = "matrices";
    public static final String FOG = "fog";
    public static final String LIGHTING = "lighting";
}
