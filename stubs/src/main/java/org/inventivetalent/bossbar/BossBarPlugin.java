// Stand-in for the BossBarAPI plug-in's main class.
package org.inventivetalent.bossbar;

import org.bukkit.plugin.java.JavaPlugin;

public class BossBarPlugin extends JavaPlugin {
}
