// Stand-in for the Bukkit API: what a plug-in's listeners are called with.
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();
}
