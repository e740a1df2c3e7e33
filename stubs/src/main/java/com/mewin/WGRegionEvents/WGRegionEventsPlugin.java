// Stand-in for the WGRegionEvents plug-in's main class; its events are fired by the stand-in
// server's "enter" and "leave" console lines.
package com.mewin.WGRegionEvents;

import org.bukkit.plugin.java.JavaPlugin;

public class WGRegionEventsPlugin extends JavaPlugin {
}
