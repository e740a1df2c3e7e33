// Stand-in for the Bukkit API: handlers are called from the lowest priority to the highest.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
