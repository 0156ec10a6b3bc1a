/* Stand-in for the game's texture manager: records each texture it is asked for. */
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class TextureManager {
    public final List<Identifier> fetched = new ArrayList<>();

    public void getTexture(Identifier id) {
        fetched.add(id);
    }
}
