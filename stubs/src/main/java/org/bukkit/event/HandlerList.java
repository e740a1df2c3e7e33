// Stand-in for the Bukkit API: each event type keeps one, as on a server; the stand-in's
// PluginManager keeps the registered handlers itself, one list per server.
package org.bukkit.event;

public class HandlerList {
}
