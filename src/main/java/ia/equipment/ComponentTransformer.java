/*
 * Single-method callback that maps one adventure text Component to another.
 */
package ia.equipment;

import lonelibs.net.kyori.adventure.text.Component;

@FunctionalInterface
public interface ComponentTransformer {
    Component run(final Component name);
}
