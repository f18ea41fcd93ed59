// Stand-in for Bukkit's Consumer.
package org.bukkit.util;

public interface Consumer<T> {
    void accept(T t);
}
