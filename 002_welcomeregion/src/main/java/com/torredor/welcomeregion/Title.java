/*
 * Shows a player a title and subtitle, passing the fade timings straight to Player.sendTitle.
 */
package com.torredor.welcomeregion;

import org.bukkit.entity.Player;

public class Title {

    public static void send(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }
}
