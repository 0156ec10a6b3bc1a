/* Stand-in for the game's first-person render state; nothing in it is read. */
package net.minecraft.client.renderer.state.level;

public class FirstPersonHandsAndItemsRenderState {
}
