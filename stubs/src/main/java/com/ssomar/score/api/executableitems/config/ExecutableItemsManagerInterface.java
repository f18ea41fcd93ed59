// Stand-in for ExecutableItems' API: the manager that looks items up by id.
package com.ssomar.score.api.executableitems.config;

import java.util.Optional;

public interface ExecutableItemsManagerInterface {
    /** The item of the id; empty when there is none. */
    Optional<ExecutableItemInterface> getExecutableItem(String id);
}
