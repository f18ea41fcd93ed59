// Stand-in for ExecutableItems' API: one ExecutableItems item.
package com.ssomar.score.api.executableitems.config;

public interface ExecutableItemInterface {
    String getId();
}
