// Stand-in for BossBarAPI: a player's boss bar, shown as a line of the player's when made visible.
package org.inventivetalent.bossbar;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.entity.Player;

public class BossBar {

    private final Player player;
    private final BaseComponent message;
    private BossBarAPI.Color color;
    private final BossBarAPI.Style style;

    BossBar(Player player, BaseComponent message, BossBarAPI.Color color, BossBarAPI.Style style) {
        this.player = player;
        this.message = message;
        this.color = color;
        this.style = style;
    }

    public void setColor(BossBarAPI.Color color) {
        this.color = color;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            player.getServer().print(player.getName() + " bossbar: " + message.toLegacyText() + " (color " + color + ", style " + style + ")");
        }
    }
}
