/* Stand-in for the game's resource manager over resource pack folders (PACK/assets/NAMESPACE/PATH); later packs win. */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * This is a class here; the game's ResourceManager is an interface.
 */
public class ResourceManager {
    private final Path[] packs;

    public ResourceManager(Path... packs) {
        this.packs = packs;
    }

    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (Path pack : packs) {
            try (Stream<Path> files = Files.walk(pack.resolve("assets"))) {
                files.filter(Files::isRegularFile).forEach(file -> {
                    Path relative = pack.resolve("assets").relativize(file);
                    Identifier id = Identifier.fromNamespaceAndPath(relative.getName(0).toString(),
                            relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/'));
                    if (id.getPath().startsWith(path + "/") && filter.test(id)) {
                        found.put(id, new Resource(file));
                    }
                });
            } catch (IOException ignored) {
            }
        }
        return found;
    }
}
