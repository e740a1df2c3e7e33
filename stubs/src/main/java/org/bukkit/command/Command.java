// Stand-in for the Bukkit API: the command, under its plugin.yml name, that a typed label calls.
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
