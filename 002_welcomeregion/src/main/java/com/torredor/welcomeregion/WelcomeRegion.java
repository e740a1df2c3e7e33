/*
 * Shows configurable greetings and farewells when players cross WorldGuard regions, using the
 * enter and leave events from the region events library, and answers a small admin command.
 * onEnable copies the bundled config.yml when the data folder is missing and then registers this
 * object as the listener, so the two handlers run only after that step. Both handlers read every
 * setting from getConfig() on each event, so a reload through the command takes effect at the next
 * region crossing. Each handler applies the optional permission gate, picks a channel from the
 * type key (chat message, title or boss bar), chooses between per-region keys under
 * messages.custom-messages.<region id> and the global messages keys, and filters by the optional
 * whitelist.
 */
package com.torredor.welcomeregion;

import com.mewin.WGRegionEvents.events.RegionEnterEvent;
import com.mewin.WGRegionEvents.events.RegionLeaveEvent;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.inventivetalent.bossbar.BossBar;
import org.inventivetalent.bossbar.BossBarAPI;

/**
 * Serves as both the plugin main class and its Bukkit listener. It holds no fields, so all state
 * lives in the configuration that getConfig() caches and reloadConfig() replaces.
 */
public class WelcomeRegion extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        getLogger().info("[ Loading... ]");
        // The check is on the folder, not on config.yml itself. If the folder already exists the
        // file is not copied even when it is absent, and getConfig() then has only what the folder
        // holds plus the defaults packaged in the jar.
        if (!getDataFolder().exists()){
            // false means an existing file would not be overwritten. The resource name must match
            // a file packaged in the plugin jar, or Bukkit throws.
            saveResource("config.yml",false);
            getLogger().info("[ Configuration not founded. ]");
            getLogger().info("[ Configuration created. ]");
        } else {
            getLogger().info("[ Configuration founded. ]");
        }
        getLogger().info("[ Initialization was success. ]");
        // Passing this twice registers the class both as the listener and as the owning plugin.
        // From here on, the @EventHandler methods below receive region events.
        getServer().getPluginManager().registerEvents(this,this);
    }

    @Override
    public void onDisable() {
        // Nothing is saved on shutdown. In this class the configuration on disk is written only by
        // the initial copy in onEnable.
        getLogger().info("[ Disabled. ]");
    }

    /**
     * Returns true on every path, including unknown labels and subcommands, so Bukkit never prints
     * the command's usage text. The label is the alias the sender typed, which is why all three
     * accepted names are compared.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("welcomeregion") || label.equalsIgnoreCase("wr") || label.equalsIgnoreCase("wreg")){
            // The banner goes to any sender, with no permission check, and reads the whitelist
            // setting live from the configuration.
            if (args.length==0){
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&c&m======================================"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&cWelcomeRegion (1.0) &7powered by &c&oexampledev&c."));
                // The raw value becomes a label by text replacement: "true" becomes "&aActive" and
                // "false" becomes "&7Inactive", which the color step then shows as green and gray
                // words; any other text is shown unchanged. The key must be present, because
                // replaceAll is called on getString's result.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&cWhitelist: " + getConfig().getString("use-whitelist-for-regions").replaceAll("true","&aActive").replaceAll("false","&7Inactive")));
                // The sender's own alias is echoed, so a player who typed /wr is told to type /wr
                // help.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&cType &7/"+label+" help &cfor commands."));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&c&m======================================"));
            }
            // Only single-argument input is handled. Two or more arguments fall through with no
            // reply.
            if (args.length==1){
                if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")){
                    // A sender without welcomeregion.commands gets no reply, and the loaded
                    // configuration stays as it was.
                    if (sender.hasPermission("welcomeregion.commands")){
                        // Reloading comes first so that the confirmation text and its prefix are
                        // read from the freshly loaded file.
                        reloadConfig();
                        // Both messages.reloaded and prefix must be present. [PREFIX] is replaced
                        // before the & codes are translated, so color codes inside the prefix are
                        // rendered too.
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("messages.reloaded").replace("[PREFIX]",getConfig().getString("prefix"))));
                    }
                } else if (args[0].equalsIgnoreCase("help")){
                    // The help list needs the same permission as reload, and each line shows the
                    // alias the sender used.
                    if (sender.hasPermission("welcomeregion.commands")) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m======================================"));
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c* &7/" + label + " help &c- Show commands."));
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c* &7/" + label + " reload &c- Reload config."));
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c more commands will be soon..."));
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m======================================"));
                    }
                } else if (args[0].equalsIgnoreCase("whitelist")) {
                    if (args.length==1) {
                        // Any sender receives this fixed reply, whatever permissions they hold.
                        sender.sendMessage("no");
                    }
                }
            }
        }
        return true;
    }

    /**
     * Runs for every region a player enters. Checks run in a fixed order: the use-permission gate,
     * the type key, whether the region has its own section, then the whitelist; the gated and
     * ungated halves repeat the same branch tree. In each branch the sound plays before the text
     * is shown, and the text is built by replacing [PREFIX], then [REGION], then translating &
     * color codes.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void ifPlayerEnterRegion(RegionEnterEvent e) {
        // When use-permission is absent or false, every player takes the ungated else branch
        // below. When it is true, players without welcomeregion.message receive nothing, not even
        // the unsupported-type warning.
        if (getConfig().getBoolean("use-permission",false)){
            if (e.getPlayer().hasPermission("welcomeregion.message")) {
                // type must be set, since equalsIgnoreCase is called on its value. Matching
                // ignores case, so "Title" and "TITLE" both select the title path.
                if (getConfig().getString("type").equalsIgnoreCase("message")) {
                    // Tests the region's section itself, keyed by region id, for example
                    // messages.custom-messages.spawn for region spawn. If that section exists, the
                    // global region-entry and region-sound are never used for this region, even
                    // when the section lacks those keys.
                    if (getConfig().getString("messages.custom-messages." + e.getRegion().getId()) != null) {
                        if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                            // Passes only ids listed in whitelist, using an exact, case-sensitive
                            // List.contains. With the whitelist on, an unlisted region gets
                            // neither sound nor text.
                            if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound") != null) {
                                    // Sound.valueOf needs the exact enum constant name. An unknown
                                    // name throws before the entry text below is reached, so a
                                    // typo in region-sound also stops the message. Volume and
                                    // pitch are both 1, and the sound plays at the player's own
                                    // location.
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound")), 1, 1);
                                }
                                // Text is sent only if the section has region-entry. A section
                                // with only region-sound plays the sound and shows nothing.
                                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry") != null) {
                                    // With prefix "&8[&cSrv&8]" and region-entry "[PREFIX]
                                    // &7Welcome to [REGION]" on region spawn, the text becomes
                                    // "&8[&cSrv&8] &7Welcome to spawn", and only then are the &
                                    // codes turned into colors. prefix must be set, because
                                    // String.replace rejects a null replacement.
                                    e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())));
                                }
                            }
                        } else {
                            // With the whitelist off, every region that has its own section is
                            // handled, whatever the whitelist list holds.
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound")), 1, 1);
                            }
                            // Sound and text are independent here: either key may be missing and
                            // the other still applies.
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry") != null) {
                                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())));
                            }
                        }
                    } else {
                        // No section exists for this region, so the shared global keys apply.
                        if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                            if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                                // The same messages.region-sound and messages.region-entry serve
                                // every region without its own section, with [REGION] still filled
                                // in per region.
                                if (getConfig().getString("messages.region-sound") != null) {
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                                }
                                if (getConfig().getString("messages.region-entry") != null) {
                                    e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())));
                                }
                            }
                        } else {
                            if (getConfig().getString("messages.region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                            }
                            if (getConfig().getString("messages.region-entry") != null) {
                                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())));
                            }
                        }
                    }
                } else if (getConfig().getString("type").equalsIgnoreCase("title")) {
                    // The same section lookup as in the message path decides between per-region
                    // and global keys.
                    if (getConfig().getString("messages.custom-messages." + e.getRegion().getId()) != null) {
                        if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                            if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound") != null) {
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound")), 1, 1);
                                }
                                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry") != null) {

                                    Title.send(e.getPlayer(),ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())),"",5,25,5);
                                }
                            }
                        } else {
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound")), 1, 1);
                            }
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry") != null) {
                                Title.send(e.getPlayer(),ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())),"",5,25,5);
                            }
                        }
                    } else {
                        // Title with global keys under the whitelist: unlisted regions get neither
                        // sound nor title.
                        if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                            if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                                if (getConfig().getString("messages.region-sound") != null) {
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                                }
                                if (getConfig().getString("messages.region-entry") != null) {
                                    Title.send(e.getPlayer(),ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())),"",5,25,5);
                                }
                            }
                        } else {
                            // Title with global keys and no whitelist: every region without its
                            // own section uses these two keys.
                            if (getConfig().getString("messages.region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                            }
                            if (getConfig().getString("messages.region-entry") != null) {
                                Title.send(e.getPlayer(),ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())),"",5,25,5);
                            }
                        }
                    }
                } else if (getConfig().getString("type").equalsIgnoreCase("bossbarapi")) {
                    // Per-region boss bar settings: region-sound, region-entry and bossbar-color
                    // are all read from the region's own section.
                    if (getConfig().getString("messages.custom-messages." + e.getRegion().getId()) != null) {
                        if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                            if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound") != null) {
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound")), 1, 1);
                                }
                                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry") != null) {
                                    // The bar is created white with the NOTCHED_6 style and the
                                    // fixed numbers 1, 15 and 2. The per-region bossbar-color,
                                    // when set, replaces the white afterward.
                                    BossBar bossBar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId()))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1, 15, 2);
                                    if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".bossbar-color") != null) {
                                        // Color.valueOf needs an exact constant name such as RED.
                                        // An unknown name throws here, after the bar has been
                                        // added, so setVisible below is not reached.
                                        bossBar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".bossbar-color")));
                                    }
                                    bossBar.setVisible(true);
                                }
                            }
                        } else {
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound")), 1, 1);
                            }
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry") != null) {
                                BossBar bossBar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId()))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1, 15, 2);
                                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".bossbar-color") != null) {
                                    bossBar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".bossbar-color")));
                                }
                                bossBar.setVisible(true);
                            }
                        }
                    } else {
                        if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                            if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                                if (getConfig().getString("messages.region-sound") != null) {
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                                }
                                if (getConfig().getString("messages.region-entry") != null) {
                                    // Global boss bars take their color from
                                    // messages.bossbar-color, not from a per-region key.
                                    BossBar bossBar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId()))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1, 15, 2);
                                    if (getConfig().getString("messages.bossbar-color") != null) {
                                        bossBar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.bossbar-color")));
                                    }
                                    bossBar.setVisible(true);
                                }
                            }
                        } else {
                            // The most open boss bar case: any region without its own section adds
                            // a bar from messages.region-entry.
                            if (getConfig().getString("messages.region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                            }
                            if (getConfig().getString("messages.region-entry") != null) {
                                BossBar bossBar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId()))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1, 15, 2);
                                if (getConfig().getString("messages.bossbar-color") != null) {
                                    bossBar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.bossbar-color")));
                                }
                                bossBar.setVisible(true);
                            }
                        }
                    }
                } else {
                    // Reached when type holds anything other than the three supported words. The
                    // warning goes to the console on every entry, not to the player.
                    getServer().getConsoleSender().sendMessage(ChatColor.RED + "[ViewRegion] You using unsupported message type!");
                }
            }
        } else {
            // Ungated half: every player is handled alike, with no permission check, and the
            // branch tree repeats the one above.
            if (getConfig().getString("type").equalsIgnoreCase("message")){
                if (getConfig().getString("messages.custom-messages."+e.getRegion().getId())!=null){
                    // use-whitelist-for-regions defaults to false when absent, so an unset key
                    // means no filtering.
                    if (getConfig().getBoolean("use-whitelist-for-regions",false)){
                        // With the whitelist on and the list [spawn, market], entering market
                        // passes and entering mine is skipped, even if mine has its own section.
                        if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())){
                            if (getConfig().getString("messages.custom-messages."+e.getRegion().getId() + ".region-sound")!=null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId() + ".region-sound")), 1, 1);
                            }
                            if (getConfig().getString("messages.custom-messages."+e.getRegion().getId() + ".region-entry")!=null){
                                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("messages.custom-messages."+e.getRegion().getId() + ".region-entry").replace("[PREFIX]",getConfig().getString("prefix")).replace("[REGION]",e.getRegion().getId())));
                            }
                        }
                    } else {
                        // Without a whitelist, any region with its own section plays its
                        // region-sound if set and shows its region-entry if set.
                        if (getConfig().getString("messages.custom-messages."+e.getRegion().getId() + ".region-sound")!=null) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId() + ".region-sound")), 1, 1);
                        }
                        if (getConfig().getString("messages.custom-messages."+e.getRegion().getId() + ".region-entry")!=null){
                            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("messages.custom-messages."+e.getRegion().getId() + ".region-entry").replace("[PREFIX]",getConfig().getString("prefix")).replace("[REGION]",e.getRegion().getId())));
                        }
                    }
                } else {
                    if (getConfig().getBoolean("use-whitelist-for-regions",false)){
                        if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())){
                            if (getConfig().getString("messages.region-sound")!=null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                            }
                            if (getConfig().getString("messages.region-entry")!=null){
                                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("messages.region-entry").replace("[PREFIX]",getConfig().getString("prefix")).replace("[REGION]",e.getRegion().getId())));
                            }
                        }
                    } else {
                        // Plainest case: no gate, no whitelist and no region section. Any region
                        // entered plays messages.region-sound if set and shows
                        // messages.region-entry if set.
                        if (getConfig().getString("messages.region-sound")!=null) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                        }
                        if (getConfig().getString("messages.region-entry")!=null){
                            e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&',getConfig().getString("messages.region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())));
                        }
                    }
                }
            } else if (getConfig().getString("type").equalsIgnoreCase("title")) {
                // The ungated title path uses the same key choice and the same Title.send
                // arguments as the gated one.
                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId()) != null) {
                    if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                        if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound")), 1, 1);
                            }
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry") != null) {
                                Title.send(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())), "", 5, 25, 5);
                            }
                        }
                    } else {
                        if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound") != null) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound")), 1, 1);
                        }
                        if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry") != null) {
                            Title.send(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())), "", 5, 25, 5);
                        }
                    }
                } else {
                    // Global title keys under the whitelist: only listed regions get the sound and
                    // title.
                    if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                        if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                            if (getConfig().getString("messages.region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                            }
                            if (getConfig().getString("messages.region-entry") != null) {
                                Title.send(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())), "", 5, 25, 5);
                            }
                        }
                    } else {
                        if (getConfig().getString("messages.region-sound") != null) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                        }
                        if (getConfig().getString("messages.region-entry") != null) {
                            Title.send(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())), "", 5, 25, 5);
                        }
                    }
                }
            } else if (getConfig().getString("type").equalsIgnoreCase("bossbarapi")) {
                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId()) != null) {
                    // Boss bar settings here match the gated path, including the per-region
                    // bossbar-color override.
                    if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                        if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound")), 1, 1);
                            }
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry") != null) {
                                BossBar bossBar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId()))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1, 15, 2);
                                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".bossbar-color") != null) {
                                    bossBar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".bossbar-color")));
                                }
                                bossBar.setVisible(true);
                            }
                        }
                    } else {
                        if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound") != null) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-sound")), 1, 1);
                        }
                        if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry") != null) {
                            // To keep the paths consistent, a change to the color, style or
                            // numbers must be made in all eight addBar calls in this class.
                            BossBar bossBar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId()))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1, 15, 2);
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".bossbar-color") != null) {
                                bossBar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".bossbar-color")));
                            }
                            bossBar.setVisible(true);
                        }
                    }
                } else {
                    // Global boss bar keys with the whitelist on: an unlisted region adds no bar
                    // and plays no sound.
                    if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                        if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                            if (getConfig().getString("messages.region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                            }
                            if (getConfig().getString("messages.region-entry") != null) {
                                BossBar bossBar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId()))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1, 15, 2);
                                if (getConfig().getString("messages.bossbar-color") != null) {
                                    bossBar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.bossbar-color")));
                                }
                                bossBar.setVisible(true);
                            }
                        }
                    } else {
                        if (getConfig().getString("messages.region-sound") != null) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                        }
                        if (getConfig().getString("messages.region-entry") != null) {
                            BossBar bossBar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-entry").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId()))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1, 15, 2);
                            if (getConfig().getString("messages.bossbar-color") != null) {
                                bossBar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.bossbar-color")));
                            }
                            bossBar.setVisible(true);
                        }
                    }
                }
            } else {
                // The same console warning as the gated path, sent on each entry while type is
                // unsupported.
                getServer().getConsoleSender().sendMessage(ChatColor.RED + "[ViewRegion] You using unsupported message type!");
            }
        }
    }

    /**
     * Runs for every region a player leaves. It follows the entry handler's order of checks but
     * reads region-leave instead of region-entry. A sound is played only in the gated boss bar
     * branch, and no path here creates a boss bar.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void ifPlayerLeaveRegion(RegionLeaveEvent e) {
        // The gate uses the same use-permission key and welcomeregion.message permission as on
        // entry.
        if (getConfig().getBoolean("use-permission",false)) {
            if (e.getPlayer().hasPermission("welcomeregion.message")) {
                if (getConfig().getString("type").equalsIgnoreCase("message")) {
                    if (getConfig().getString("messages.custom-messages." + e.getRegion().getId()) != null) {
                        if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                            if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                                // A region section without region-leave sends nothing, even when a
                                // global region-leave exists.
                                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-leave") != null) {
                                    e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-leave").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())));
                                }
                            }
                        } else {
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-leave") != null) {
                                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-leave").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())));
                            }
                        }
                    } else {
                        if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                            // Whitelist membership and the presence of the global text are checked
                            // in one condition, with the same result as the nested form used on
                            // entry.
                            if (getConfig().getStringList("whitelist").contains(e.getRegion().getId()) && (getConfig().getString("messages.region-leave") != null)) {
                                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-leave").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())));
                            }
                        } else {
                            if (getConfig().getString("messages.region-leave") != null) {
                                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-leave").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())));
                            }
                        }
                    }
                } else if (getConfig().getString("type").equalsIgnoreCase("title")) {
                    // For titles, as for chat, a region section takes precedence over the global
                    // region-leave.
                    if (getConfig().getString("messages.custom-messages." + e.getRegion().getId()) != null) {
                        if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                            if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-leave") != null) {
                                    Title.send(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-leave").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())), "", 5, 25, 5);
                                }
                            }
                        } else {
                            if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-leave") != null) {
                                Title.send(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-leave").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())), "", 5, 25, 5);
                            }
                        }
                    } else {
                        // Global title leave under the whitelist: only listed regions with a
                        // global region-leave get a title.
                        if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                            if (getConfig().getStringList("whitelist").contains(e.getRegion().getId()) && (getConfig().getString("messages.region-leave") != null)) {
                                Title.send(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-leave").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())), "", 5, 25, 5);
                            }
                        } else {
                            if (getConfig().getString("messages.region-leave") != null) {
                                Title.send(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-leave").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())), "", 5, 25, 5);
                            }
                        }
                    }
                } else if (getConfig().getString("type").equalsIgnoreCase("bossbarapi")) {
                    // For boss bar type, a region with its own section gets no output on leave,
                    // whether or not it is whitelisted.
                    if (getConfig().getString("messages.custom-messages." + e.getRegion().getId()) != null) {
                        if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                            if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                            }
                        }
                    } else {
                        // Without a region section, the only effect is the global region-sound,
                        // and only when the whitelist is on and lists the region. With the
                        // whitelist off, leaving does nothing for this type.
                        if (getConfig().getBoolean("use-whitelist-for-regions", false)) {
                            if (getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
                                if (getConfig().getString("messages.region-sound") != null) {
                                    // The Sound.valueOf name rule from the entry path applies here
                                    // too: an unknown name throws.
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                                }
                            }
                        }
                    }
                } else {
                    // Sent to the console on each leave while type is unsupported; gated players
                    // still get nothing.
                    getServer().getConsoleSender().sendMessage(ChatColor.RED + "[WelcomeRegion] You using unsupported message type!");
                }
            }
        } else if (!getConfig().getBoolean("use-whitelist-for-regions", false) || getConfig().getStringList("whitelist").contains(e.getRegion().getId())) {
            // Without the gate, region-leave is read as soon as the type matches and the region
            // passes the whitelist. A missing leave key sends nothing.
            if (getConfig().getString("type").equalsIgnoreCase("message")) {
                // A region's own section takes precedence. If the section exists but has no
                // region-leave, the global text is not used instead.
                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId()) != null) {
                    if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-leave") != null) {
                        e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-leave").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())));
                    }
                } else if (getConfig().getString("messages.region-leave") != null) {
                    // Only this global chat path fills the extra placeholders: [FLAGS] becomes the
                    // region's flag map as text, and [MEMBERS] and [OWNERS] become the player
                    // lists from toPlayersString. They are replaced after [PREFIX] and [REGION]
                    // and before color translation.
                    e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-leave").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId()).replace("[FLAGS]", e.getRegion().getFlags().toString()).replace("[MEMBERS]", e.getRegion().getMembers().toPlayersString()).replace("[OWNERS]", e.getRegion().getOwners().toPlayersString())));
                }
            } else if (getConfig().getString("type").equalsIgnoreCase("title")) {
                if (getConfig().getString("messages.custom-messages." + e.getRegion().getId()) != null) {
                    if (getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-leave") != null) {
                        Title.send(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.custom-messages." + e.getRegion().getId() + ".region-leave").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())), "", 5, 25, 5);
                    }
                } else if (getConfig().getString("messages.region-leave") != null) {
                    // Title leave text supports only [PREFIX] and [REGION]. A [FLAGS], [MEMBERS]
                    // or [OWNERS] token here stays as typed.
                    Title.send(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.region-leave").replace("[PREFIX]", getConfig().getString("prefix")).replace("[REGION]", e.getRegion().getId())), "", 5, 25, 5);
                }
            } else if (getConfig().getString("type").equalsIgnoreCase("bossbarapi")) {
                // Like behind the gate, leaving shows no boss bar.
            } else {
                // Reached only for regions that passed the whitelist test above, so unlisted
                // regions trigger no warning.
                getServer().getConsoleSender().sendMessage(ChatColor.RED + "[WelcomeRegion] You using unsupported message type!");
            }
        }
    }

}
