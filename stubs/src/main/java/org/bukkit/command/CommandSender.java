// Stand-in for the Bukkit API: the console or a player, who types commands and reads answers.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
