// Stand-in for the Bukkit server. It loads the plug-in jars in <folder>/plugins by their
// plugin.yml, hands typed commands to the plug-in that declares them and fires player and region
// events at the plug-ins. What a player receives, and what a plug-in sends to the console or
// logs, is printed as one line as it happens and kept in lines(). main reads console lines from
// standard input until "stop" or the end of input:
//   <command> [args]                 a command typed at the console
//   as <player> <command> [args]     the same, typed by that player
//   join <player>                    the player joins
//   op <player>                      makes the player an op: ops hold every permission
//   enter <player> <region>          the player walks into the region
//   leave <player> <region>          the player walks out of it
//   region <region> [owners <a,b>] [members <c,d>] [flags <flag=value,...>]
//   stop                             disables the plug-ins and ends the server
package org.bukkit;

import com.mewin.WGRegionEvents.events.RegionEnterEvent;
import com.mewin.WGRegionEvents.events.RegionLeaveEvent;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final List<String> lines = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, ProtectedRegion> regions = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("console: " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server(File folder) {
        pluginManager.loadPlugins(new File(folder, "plugins"));
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        new Server(new File(args[0])).serve(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Runs the console's lines until "stop" or their end, which stops the server too. */
    public void serve(BufferedReader console) throws IOException {
        String line;
        while ((line = console.readLine()) != null) {
            if (!run(line)) {
                return;
            }
        }
        run("stop");
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "":
                    break;
                case "stop":
                    pluginManager.disablePlugins();
                    return false;
                case "op":
                    ops.add(words[1]);
                    print("[INFO] Made " + words[1] + " a server operator");
                    break;
                case "join":
                    players.put(words[1], new Player(this, words[1]));
                    print("[INFO] " + words[1] + " joined the game");
                    pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
                    break;
                case "as":
                    dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                    break;
                case "enter":
                    pluginManager.callEvent(new RegionEnterEvent(region(words[2]), player(words[1])));
                    break;
                case "leave":
                    pluginManager.callEvent(new RegionLeaveEvent(region(words[2]), player(words[1])));
                    break;
                case "region":
                    describe(region(words[1]), Arrays.copyOfRange(words, 2, words.length));
                    break;
                default:
                    dispatch(console, words);
            }
        } catch (RuntimeException e) {
            print("[SEVERE] Could not run '" + line + "': " + e);
        }
        return true;
    }

    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].replaceFirst("^/", "");
        JavaPlugin plugin = pluginManager.getCommandOwner(label);
        if (plugin == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            plugin.onCommand(sender, new Command(plugin.getDescription().getCommand(label)), label, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private ProtectedRegion region(String id) {
        return regions.computeIfAbsent(id, ProtectedRegion::new);
    }

    private void describe(ProtectedRegion region, String[] words) {
        for (int i = 0; i + 1 < words.length; i += 2) {
            for (String item : words[i + 1].split(",")) {
                switch (words[i]) {
                    case "owners":
                        region.getOwners().addPlayer(item);
                        break;
                    case "members":
                        region.getMembers().addPlayer(item);
                        break;
                    case "flags":
                        region.getFlags().put(item.split("=")[0], item.split("=")[1]);
                        break;
                    default:
                        throw new IllegalArgumentException("owners, members or flags expected, not " + words[i]);
                }
            }
        }
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public boolean isOp(String name) {
        return ops.contains(name);
    }

    public void print(String line) {
        lines.add(line);
        System.out.println(line);
    }

    public List<String> lines() {
        return lines;
    }
}
