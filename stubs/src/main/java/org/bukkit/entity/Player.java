// Stand-in for the Bukkit API: a player on the stand-in server. What the player receives is
// printed by the server as one line that starts with the player's name and the kind.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final Location location = new Location(0, 64, 0);
    private final Spigot spigot = new Spigot();

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public Server getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /** Players here gain no experience, so they stay at level 0. */
    public int getLevel() {
        return 0;
    }

    public Location getLocation() {
        return location;
    }

    /** Ops hold every permission, other players none. */
    @Override
    public boolean hasPermission(String permission) {
        return server.isOp(name);
    }

    @Override
    public void sendMessage(String message) {
        server.print(name + " chat: " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.print(name + " title: " + title + " | subtitle: " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print(name + " sound: " + sound);
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {

        public void sendMessage(BaseComponent... components) {
            ClickEvent click = components[0].getClickEvent();
            server.print(name + " clickable chat: " + BaseComponent.toLegacyText(components) + (click == null ? "" : " [link: " + click.getValue() + "]"));
        }
    }
}
