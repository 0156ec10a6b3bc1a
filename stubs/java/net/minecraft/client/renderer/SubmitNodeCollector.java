/* Stand-in for the game's node collector (renderer, not rebuilt): records what is submitted. */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class SubmitNodeCollector {
    public final List<String> submitted = new ArrayList<>();

    public void submitMap(int light, boolean mirrored) {
        submitted.add("map light=" + light + " mirrored=" + mirrored);
    }
}
