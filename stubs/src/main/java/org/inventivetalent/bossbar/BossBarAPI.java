// Stand-in for BossBarAPI: gives a player a boss bar.
package org.inventivetalent.bossbar;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.entity.Player;

public class BossBarAPI {

    public enum Color {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }

    public enum Style {
        NOTCHED_6
    }

    public enum Property {
    }

    /** A hidden bar for the player; the stand-in keeps no timer, so progress, timeout and interval go unused. */
    public static BossBar addBar(Player player, BaseComponent message, Color color, Style style, float progress, int timeout, long interval, Property... properties) {
        return new BossBar(player, message, color, style);
    }
}
