package ia.nms.server;

import ia.nms.reflection.Reflection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folder names a resource pack namespace holds on the running version; a folder with one of
 * them inside is a namespace.
 */
public final class PackNamespaces {
    /**
     * Mutable, because the static block adds to it.
     */
    public static final List<String> names = new ArrayList<>(Arrays.asList("blockstates", "font", "lang", "models", "particles", "shaders", "sounds", "texts", "textures"));

    static {
        // Lists atlases only on 1.19 and later.
        if (Reflection.MINOR >= 19)
            names.add("atlases");
    }

    private PackNamespaces() {
    }
}
