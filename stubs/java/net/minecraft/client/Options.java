/* Stand-in for the game's options: the jump key and the key mappings listed in the controls. */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public final KeyMapping keyJump = new KeyMapping("key.jump");
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyJump));
}
