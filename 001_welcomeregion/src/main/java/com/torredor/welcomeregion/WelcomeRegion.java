/*
 * Greets players as they enter and leave regions reported by WGRegionEvents, using plain chat, a
 * title or a boss bar depending on the config key type. At enable time it writes the default
 * config if needed, asks Updater for a result, checks the config version and whether
 * WGRegionEvents is present, and registers itself as a listener only if none of these steps
 * disabled it. The update result is kept in two static fields that the join handler reads later to
 * notify permitted players. Commands toggle and extend a region white list in the same config, and
 * both region handlers consult that list on every event, along with optional per-region message
 * sections.
 */
package com.torredor.welcomeregion;

import com.mewin.WGRegionEvents.events.RegionEnterEvent;
import com.mewin.WGRegionEvents.events.RegionLeaveEvent;
import com.torredor.welcomeregion.Events.WelcomeRegionEntryEvent;
import com.torredor.welcomeregion.Utils.JavaDownloader;
import com.torredor.welcomeregion.Utils.Updater;

import java.io.IOException;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.inventivetalent.bossbar.BossBarAPI;

/**
 * One class acts as plugin entry point, listener and command handler, and it registers itself for
 * events with itself as the owning plugin. Every setting is read from getConfig() on each event
 * rather than cached, so a reload or a white-list command takes effect on the next region event
 * without a restart.
 */
public class WelcomeRegion extends JavaPlugin implements Listener{
    
    /**
     * Only checkUpdate sets this, and only when the result is UPDATE_AVAILABLE; nothing in this
     * class resets it. It is static so the join handler can read it without a reference to the
     * updater.
     */
    public static boolean update = false;
    /**
     * Holds the newer version string reported by the updater and stays null unless an update was
     * found, which is why the join handler only concatenates it when update is true.
     */
    public static String version;
    
    /**
     * Called once from onEnable, before listeners are registered. It maps the updater's result to
     * a single console line, and only the UPDATE_AVAILABLE case changes state.
     */
    private void checkUpdate()
    {
        // The Updater is built with this plugin, a fixed number and false, and its result is read
        // on the next line with nothing done in between.
        Updater updater = new Updater(this, 30464, false);

        Updater.UpdateResult result = updater.getResult();
        switch (result)
        {
            // Any result not named in the cases below prints nothing and leaves update false.
            default:
                break;

            case FAIL_SPIGOT:

                getServer().getConsoleSender().sendMessage(ChatColor.RED + "[WelcomeRegion] FAILED TO CONNECT TO SPIGOTMC.");
                break;

            case NO_UPDATE:

                getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[WelcomeRegion] You using latest version of plugin.");
                break;

            case UPDATE_AVAILABLE:

                // version is filled before update is set, so any later reader that finds update
                // true also finds a version string to show.
                version = updater.getVersion();
                getServer().getConsoleSender().sendMessage(ChatColor.RED + "[WelcomeRegion] Found plugin update! Download v" + version + " it now from: "+ ChatColor.YELLOW +"https://www.spigotmc.org/resources/welcomeregion-free-1-8-1-9-1-10.30464/");

                update = true;

                break;
        }
    }
	
    /**
     * Order matters here. The config must exist before getConfig is read for the version check.
     * Each failing step calls disablePlugin but does not return, so the later isEnabled test is
     * what actually stops listener registration.
     */
    @Override
    public void onEnable() {
    	getLogger().info("[ Loading... ]");
        // The default config is copied only when the whole data folder is missing; a folder that
        // exists without config.yml is still reported as found and nothing is copied.
        if(!getDataFolder().exists()) {
	    	// Passing false means an existing config.yml is never overwritten, so user edits
	    	// survive a restart.
	    	saveResource("config.yml", false);
            getLogger().info("[ Configuration not founded. ]");
            getLogger().info("[ Configuration created. ]");
	    } else { 
            getLogger().info("[ Configuration founded. ]");
        }
        //Checking for new plugin version
        getLogger().info("[ Checking new plugin version on SpigotMC... ]");
        checkUpdate();

        getLogger().info("[ Trying to hook with BossBarAPI. ]");
        // The null test comes first so isEnabled is never called on a missing plugin. This check
        // only logs: it neither disables this plugin nor blocks the bossbarapi type in the config.
        if (getServer().getPluginManager().getPlugin("BossBarAPI") != null && getServer().getPluginManager().getPlugin("BossBarAPI").isEnabled()) {
            getLogger().info("[ Hooked with BossBarAPI. ]");
            getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[WelcomeRegion] Unlocked message type named as 'bossbarapi'.");
        } else {
            getLogger().warning("[ BossBarAPI not found. ]");
            getServer().getConsoleSender().sendMessage(ChatColor.RED + "[WelcomeRegion] You can't use BossBar in message type.");
        }
	    // getDouble returns 0 for a missing key, so a config without config-version counts as
	    // outdated. The test is exact equality: a file value of 2.1 passes, while 2.0 or 2.2
	    // disables the plugin.
	    if(getConfig().getDouble("config-version") == 2.1) {
	    	getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[WelcomeRegion] Your configuration have latest version.");
	    } else {
	    	getServer().getConsoleSender().sendMessage(ChatColor.RED + "[WelcomeRegion] Your configuration is outdated, please remove it.");
	    	// Disabling here does not end onEnable, so the WGRegionEvents step below still runs
	    	// and may even start a download.
	    	getServer().getPluginManager().disablePlugin(this);
	    }
	    //WGRegionEvents downloader
        if (getServer().getPluginManager().getPlugin("WGRegionEvents") == null){
            try {
                getServer().getConsoleSender().sendMessage(ChatColor.RED + "[WelcomeRegion] WGRegionEvents not found! It will be download automatically.");
                getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "[WelcomeRegion] WGRegionEvents is downloading, please wait...");
                JavaDownloader downloader = new JavaDownloader();
                // The file name is fixed as WGRegionEvents.jar, and the target directory is the
                // parent of this plugin's data folder, so the jar lands beside that folder.
                downloader.download("https://downloads.example/assets/WGRegionEvents.jar", getDataFolder().getParent(), "WGRegionEvents.jar");
                getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "[WelcomeRegion] WGRegionEvents has been downloaded, you need to reload server.");
                getServer().getPluginManager().disablePlugin(this);
            } catch (IOException e) {
                e.printStackTrace();
                getServer().getPluginManager().disablePlugin(this);
            }
        } else {
            getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[WelcomeRegion] WGRegionEvents has found, download not need.");
        }
        // This is the single exit for every failed step above: a config-version mismatch, a
        // download attempt or a download error all leave isEnabled false, and registration is
        // skipped.
        if (!isEnabled()) {
            return;
        }
        // Registering last ensures that no join or region handler runs for an instance that one of
        // the earlier steps disabled.
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("[ Initialization complete. ]");
    }
    
    /**
     * Only logs a line. It does not change the static update fields or anything else set up in
     * onEnable.
     */
    @Override
    public void onDisable() {
    	getLogger().info("[ Disabled. ]");
    }

    /**
     * Runs on every join, but only players holding welcomeregion.updater are notified, and only
     * when checkUpdate set update at enable time; everyone else sees nothing.
     */
    @EventHandler (priority = EventPriority.NORMAL)
    public void updatePlayerJoin(PlayerJoinEvent e)
    {
        Player p = e.getPlayer();

        if (p.hasPermission("welcomeregion.updater"))
        {
            if (update)
            {
                // The version shown in this line is fixed inside the string, while the hover text
                // below uses the version field returned by the updater.
                TextComponent msg = new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8[&cUpdater&8]: &aWelcomeRegion (2.1) have update! Please download last version from SpigotMC!"));
                msg.setColor(net.md_5.bungee.api.ChatColor.GREEN);
                // Clicking opens the resource page, and hovering shows the version the updater
                // reported, e.g. "[ Download new version 2.2 ]" when the updater returned 2.2.
                msg.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "http://www.spigotmc.org/resources/welcomeregion-free-1-8-1-9-1-10.30464/"));
                msg.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', "&a[ &eDownload new version "+ version +" &a]")).create()));
                p.spigot().sendMessage(msg);
            }
        }
    }

    /**
     * Responds only to the labels welcomeregion, wr and wreg. Every path, including unknown
     * labels, subcommands or missing permissions, ends at return true, so Bukkit never prints a
     * usage message. Subcommands are matched case-insensitively on args[0].
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("welcomeregion") || label.equalsIgnoreCase("wr") || label.equalsIgnoreCase("wreg")) {
            // The banner with no arguments checks no permission, so any sender can view it.
            if (args.length == 0){
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&m======================================"));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aWelcomeRegion (2.1) &7powered by &a&oplugindev&7."));
                // The raw string value of use-white-list-for-regions is shown with the words
                // swapped for colored text: for example, true becomes &2Enabled, which
                // translateAlternateColorCodes then renders in dark green.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aWhite-list: "+ getConfig().getString("use-white-list-for-regions").replaceAll("true", "&2Enabled").replaceAll("false", "&cDisabled")));
                // label is echoed back, so the hint names whichever alias the sender typed, e.g.
                // /wr help.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aType &7/"+ label +" help &afor commands."));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&m======================================="));
            } else if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")) {
                // Senders without welcomeregion.commands get no reply at all, both here and in
                // help.
                if (sender.hasPermission("welcomeregion.commands")){
                    reloadConfig();
                    // This message uses the [PREFIX] placeholder, not the #prefix form that
                    // replaceVariables handles, though both read the same prefix key. It is read
                    // after reloadConfig, so an edited reloaded text is already in effect.
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.reloaded").replace("[PREFIX]", getConfig().getString("prefix"))));
                }
            } else if (args[0].equalsIgnoreCase("help")) {
                if (sender.hasPermission("welcomeregion.commands")){
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&m======================================"));
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a* &2/"+ label +" help &2- Show commands."));
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a* &2/"+ label +" reload &2- Reload config."));
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a* &2/"+ label +" white-list &2- Reload config."));
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&amore commands will be soon..."));
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&2&m======================================"));
                }
            } else if (args[0].equalsIgnoreCase("white-list") && sender.hasPermission("welcomeregion.commands")) {
                // With no further argument, the flag is toggled. getBoolean reads a missing key as
                // false, so the first toggle on such a config enables the white list.
                if (args.length == 1){
                    if (getConfig().getBoolean("use-white-list-for-regions")){
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cWhite list has been disabled!"));
                        getConfig().set("use-white-list-for-regions", false);
                        // saveConfig writes the in-memory value to config.yml and reloadConfig
                        // then rereads the file, so the file and getConfig agree before the next
                        // region event checks the flag.
                        saveConfig();
                        reloadConfig();
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aWhite list has been enabled!"));
                        getConfig().set("use-white-list-for-regions", true);
                        saveConfig();
                        reloadConfig();
                    }
                } else if (args[1].equalsIgnoreCase("add")) {
                    // Exactly two arguments (white-list add) carry no region name and fall through
                    // to the usage line below. Three or more use args[2] and ignore anything after
                    // it.
                    if (args.length != 2){
                    // Containment uses exact, case-sensitive string equality, the same test the
                    // region handlers apply to e.getRegion().getId(); a name that differs only in
                    // case is treated as a new entry.
                    if (getConfig().getStringList("white-list").contains(args[2])){
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cRegion &e'"+ args[2] +"' &calready in white list."));
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aRegion &e'"+ args[2] +"' &ahas been added to the white list."));
                        // The new name is appended to the list, written back with set, saved and
                        // reloaded. No check is made that a region with that name exists.
                        List<String> whiteList = getConfig().getStringList("white-list");
                        whiteList.add(args[2]);
                        getConfig().set("white-list", whiteList);
                        saveConfig();
                        reloadConfig();
                    }
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a* &2/"+ label +" white-list add &e<region> &a- Add selected region to white list."));
                }
                }
            }
        }
        return true;
    }

    /**
     * Replacement order matters. #display_name and #player_level are replaced before #player,
     * because #player is a prefix of #player_level and would otherwise turn it into the name
     * followed by _level. Color codes are translated last, so & codes in the display name, region
     * id or prefix are translated too. Example: "&e#player entered #region" for player builder42
     * in region spawn becomes "builder42 entered spawn" in yellow.
     */
    public String replaceVariables(RegionEnterEvent e, String str){
    	return ChatColor.translateAlternateColorCodes('&', str.replace("#display_name", e.getPlayer().getDisplayName()).replace("#player_level", String.valueOf(e.getPlayer().getLevel())).replace("#player", e.getPlayer().getName()).replace("#region", e.getRegion().getId()).replace("#prefix", getConfig().getString("prefix")));
    }

    /**
     * The same substitution, for leave events. Two overloads are needed because RegionEnterEvent
     * and RegionLeaveEvent are separate types that share the getPlayer and getRegion calls used
     * here.
     */
    public String replaceVariables(RegionLeaveEvent e, String str){
        return ChatColor.translateAlternateColorCodes('&', str.replace("#display_name", e.getPlayer().getDisplayName()).replace("#player_level", String.valueOf(e.getPlayer().getLevel())).replace("#player", e.getPlayer().getName()).replace("#region", e.getRegion().getId()).replace("#prefix", getConfig().getString("prefix")));
    }
    
    /**
     * For each entry, checks run in this order: the optional permission gate, then the display
     * type, then whether a per-region section exists under messages.custom-messages.<region id>,
     * then the white list. The permission-gated half repeats the same tree as the open half below,
     * so a change to one leaf usually has to be made in every matching copy.
     */
    @EventHandler (priority = EventPriority.NORMAL)
    public void ifPlayerEnterRegion(RegionEnterEvent e) {
    	// use-permission defaults to false when absent, so by default every player is greeted.
    	// When it is true, players without welcomeregion.message are skipped with no output and no
    	// entry event.
    	if(getConfig().getBoolean("use-permission", false)) {
    		if(e.getPlayer().hasPermission("welcomeregion.message")) {
    			// type is compared case-insensitively, so values such as Message or TITLE also
    			// match.
    			if(getConfig().getString("type").equalsIgnoreCase("message")) {
                    // A per-region section takes precedence. If anything is configured under
                    // messages.custom-messages.<id>, only that section's keys are read and the
                    // global messages.region-* keys are ignored, even if the section has no
                    // region-entry. Example: a section for spawn holding only region-sound plays
                    // that sound and shows no text.
                    if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()) != null) {
                        // With the white list on, a region missing from white-list gets nothing at
                        // all, not even the entry event.
                        if(getConfig().getBoolean("use-white-list-for-regions", false)){
                            if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound") != null) {
                                    // Sound.valueOf needs the exact enum constant name, and a name
                                    // not defined in the server's Sound enum throws
                                    // IllegalArgumentException out of the handler. Volume and
                                    // pitch are both 1.
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound")), 1, 1);
                                }
                                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry") != null) {
                                    e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry")));
                                }
                                // The entry event fires after the sound and text. In the message
                                // and title branches it fires even when no region-entry text is
                                // configured.
                                getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                            }
                        } else {
                            // White list off: every region with its own section gets that
                            // section's sound and text.
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound")), 1, 1);
                            }
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry") != null) {
                                e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry")));
                            }
                            getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                        }
                    } else {
                        // No per-region section: the global messages.region-sound and
                        // messages.region-entry keys apply to every region that passes the
                        // white-list test.
                        if(getConfig().getBoolean("use-white-list-for-regions", false)){
                            if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                                if(getConfig().getString("messages.region-sound") != null) {
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                                }
                                if(getConfig().getString("messages.region-entry") != null) {
                                    e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.region-entry")));
                                }
                                getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                            }
                        } else {
                            if(getConfig().getString("messages.region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                            }
                            if(getConfig().getString("messages.region-entry") != null) {
                                e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.region-entry")));
                            }
                            getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                        }
                    }
                } else if (getConfig().getString("type").equalsIgnoreCase("title")) {
                    if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()) != null) {
                        if(getConfig().getBoolean("use-white-list-for-regions", false)){
                            if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound") != null) {
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound")), 1, 1);
                                }
                                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry") != null) {
                                    // The second line also goes through replaceVariables, so it
                                    // accepts the same # placeholders as the first.
                                    Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry")), replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".title-second-line", "")), 5, 25, 5);
                                }
                                getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                            }
                        } else {
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound")), 1, 1);
                            }
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry") != null) {
                                Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry")), replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".title-second-line", "")), 5, 25, 5);
                            }
                            getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                        }
                    } else {
                        if(getConfig().getBoolean("use-white-list-for-regions", false)){
                            if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                                if(getConfig().getString("messages.region-sound") != null) {
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                                }
                                if(getConfig().getString("messages.region-entry") != null) {
                                    // Without a per-region section, the second line comes from the
                                    // global messages.title-second-line key.
                                    Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.region-entry")), replaceVariables(e, getConfig().getString("messages.title-second-line", "")), 5, 25, 5);
                                }
                                getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                            }
                        } else {
                            if(getConfig().getString("messages.region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                            }
                            if(getConfig().getString("messages.region-entry") != null) {
                                Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.region-entry")), replaceVariables(e, getConfig().getString("messages.title-second-line", "")), 5, 25, 5);
                            }
                            getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                        }
                    }
                } else if (getConfig().getString("type").equalsIgnoreCase("bossbarapi")) {
                    if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()) != null) {
                        if(getConfig().getBoolean("use-white-list-for-regions", false)){
                            if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound") != null) {
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound")), 1, 1);
                                }
                                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry") != null) {
                                    // Each bar starts as Color.WHITE with style NOTCHED_6, and the
                                    // float 1.0f plus the fixed 15 and 2L are passed to addBar.
                                    // The text is substituted first, then wrapped in a
                                    // TextComponent.
                                    org.inventivetalent.bossbar.BossBar bar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry"))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1.0f, 15, 2l);
                                    // When bossbar-color is set, it replaces the initial WHITE.
                                    // Its value must be an exact BossBarAPI.Color constant name
                                    // such as RED, or valueOf throws IllegalArgumentException.
                                    if (getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".bossbar-color") != null){
                                        bar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".bossbar-color")));
                                    }
                                    // setVisible is called after any color change, so the bar
                                    // appears with its final color.
                                    bar.setVisible(true);
                                    getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                                }
                            }
                        } else {
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound")), 1, 1);
                            }
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry") != null) {
                                org.inventivetalent.bossbar.BossBar bar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry"))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1.0f, 15, 2l);
                                if (getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".bossbar-color") != null){
                                    bar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".bossbar-color")));
                                }
                                bar.setVisible(true);
                                getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                            }
                        }
                    } else {
                        if(getConfig().getBoolean("use-white-list-for-regions", false)){
                            if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                                if(getConfig().getString("messages.region-sound") != null) {
                                    e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                                }
                                if(getConfig().getString("messages.region-entry") != null) {
                                    org.inventivetalent.bossbar.BossBar bar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(replaceVariables(e, getConfig().getString("messages.region-entry"))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1.0f, 15, 2l);
                                    // Global bars read messages.bossbar-color in the same way that
                                    // per-region bars read their own key.
                                    if (getConfig().getString("messages.bossbar-color") != null){
                                        bar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.bossbar-color")));
                                    }
                                    bar.setVisible(true);
                                    getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                                }
                            }
                        } else {
                            if(getConfig().getString("messages.region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                            }
                            if(getConfig().getString("messages.region-entry") != null) {
                                org.inventivetalent.bossbar.BossBar bar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(replaceVariables(e, getConfig().getString("messages.region-entry"))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1.0f, 15, 2l);
                                if (getConfig().getString("messages.bossbar-color") != null){
                                    bar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.bossbar-color")));
                                }
                                bar.setVisible(true);
                                getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                            }
                        }
                    }
                } else {
                    // An unknown type writes only this console line, once for each entry by a
                    // permitted player; the player sees nothing and no entry event fires.
                    getServer().getConsoleSender().sendMessage(ChatColor.RED + "[ViewRegion] You using unsupported message type!");
                }
			}
    	} else {
    		// Without use-permission, the same tree runs for every player, permission or not.
    		if(getConfig().getString("type").equalsIgnoreCase("message")) {
                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()) != null) {
                    if(getConfig().getBoolean("use-white-list-for-regions", false)){
                        if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound")), 1, 1);
                            }
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry") != null) {
                                e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry")));
                            }
                            getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                        }
                    } else {
                        if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound") != null) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound")), 1, 1);
                        }
                        if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry") != null) {
                            e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry")));
                        }
                        getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                    }
                } else {
                    if(getConfig().getBoolean("use-white-list-for-regions", false)){
                        if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                            if(getConfig().getString("messages.region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                            }
                            if(getConfig().getString("messages.region-entry") != null) {
                                e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.region-entry")));
                            }
                            getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                        }
                    } else {
                        if(getConfig().getString("messages.region-sound") != null) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                        }
                        if(getConfig().getString("messages.region-entry") != null) {
                            e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.region-entry")));
                        }
                        getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                    }
                }
            } else if (getConfig().getString("type").equalsIgnoreCase("title")) {
                // As in the gated half, a per-region section shuts out the global title keys for
                // that region.
                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()) != null) {
                    if(getConfig().getBoolean("use-white-list-for-regions", false)){
                        if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound")), 1, 1);
                            }
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry") != null) {
                                Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry")), replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".title-second-line", "")), 5, 25, 5);
                            }
                            getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                        }
                    } else {
                        if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound") != null) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound")), 1, 1);
                        }
                        if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry") != null) {
                            Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry")), replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".title-second-line", "")), 5, 25, 5);
                        }
                        getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                    }
                } else {
                    if(getConfig().getBoolean("use-white-list-for-regions", false)){
                        if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                            if(getConfig().getString("messages.region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                            }
                            if(getConfig().getString("messages.region-entry") != null) {
                                Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.region-entry")), replaceVariables(e, getConfig().getString("messages.title-second-line", "")), 5, 25, 5);
                            }
                            getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                        }
                    } else {
                        if(getConfig().getString("messages.region-sound") != null) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                        }
                        if(getConfig().getString("messages.region-entry") != null) {
                            Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.region-entry")), replaceVariables(e, getConfig().getString("messages.title-second-line", "")), 5, 25, 5);
                        }
                        getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                    }
                }
            } else if (getConfig().getString("type").equalsIgnoreCase("bossbarapi")) {
                // The same boss bar rules as in the gated half apply: bar and entry event only
                // when region-entry is set, with an optional per-region bossbar-color.
                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()) != null) {
                    if(getConfig().getBoolean("use-white-list-for-regions", false)){
                        if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound")), 1, 1);
                            }
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry") != null) {
                                org.inventivetalent.bossbar.BossBar bar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry"))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1.0f, 15, 2l);
                                if (getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".bossbar-color") != null){
                                    bar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".bossbar-color")));
                                }
                                bar.setVisible(true);
                                getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                            }
                        }
                    } else {
                        if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound") != null) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-sound")), 1, 1);
                        }
                        if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry") != null) {
                            org.inventivetalent.bossbar.BossBar bar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-entry"))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1.0f, 15, 2l);
                            if (getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".bossbar-color") != null){
                                bar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".bossbar-color")));
                            }
                            bar.setVisible(true);
                            getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                        }
                    }
                } else {
                    // Global boss bar, white list on: unlisted regions get neither a bar nor an
                    // event.
                    if(getConfig().getBoolean("use-white-list-for-regions", false)){
                        if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                            if(getConfig().getString("messages.region-sound") != null) {
                                e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                            }
                            if(getConfig().getString("messages.region-entry") != null) {
                                org.inventivetalent.bossbar.BossBar bar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(replaceVariables(e, getConfig().getString("messages.region-entry"))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1.0f, 15, 2l);
                                if (getConfig().getString("messages.bossbar-color") != null){
                                    bar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.bossbar-color")));
                                }
                                bar.setVisible(true);
                                getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                            }
                        }
                    } else {
                        if(getConfig().getString("messages.region-sound") != null) {
                            e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.valueOf(getConfig().getString("messages.region-sound")), 1, 1);
                        }
                        if(getConfig().getString("messages.region-entry") != null) {
                            org.inventivetalent.bossbar.BossBar bar = BossBarAPI.addBar(e.getPlayer(), new TextComponent(replaceVariables(e, getConfig().getString("messages.region-entry"))), BossBarAPI.Color.WHITE, BossBarAPI.Style.NOTCHED_6, 1.0f, 15, 2l);
                            if (getConfig().getString("messages.bossbar-color") != null){
                                bar.setColor(BossBarAPI.Color.valueOf(getConfig().getString("messages.bossbar-color")));
                            }
                            bar.setVisible(true);
                            getServer().getPluginManager().callEvent(new WelcomeRegionEntryEvent(e.getPlayer(), e));
                        }
                    }
                }
            } else {
                // An unknown type is reported to the console on every region entry.
                getServer().getConsoleSender().sendMessage(ChatColor.RED + "[WelcomeRegion] You using unsupported message type!");
            }
    	}
    }

    /**
     * Leaving follows the entry tree but sends only region-leave text: no sound, no entry event
     * and no second title line. Without use-permission, the white-list test is folded into one
     * condition ahead of the type check.
     */
    @EventHandler (priority = EventPriority.NORMAL)
    public void ifPlayerLeaveRegion(RegionLeaveEvent e) {
        // The permission gate is the same as on entry: use-permission defaults to false, and when
        // it is true only players with welcomeregion.message go on.
        if(getConfig().getBoolean("use-permission", false)) {
            if(e.getPlayer().hasPermission("welcomeregion.message")) {
                if(getConfig().getString("type").equalsIgnoreCase("message")) {
                    if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()) != null) {
                        if(getConfig().getBoolean("use-white-list-for-regions", false)){
                            if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                                // When a custom section exists but has no region-leave, nothing is
                                // sent; the global region-leave is not used as a fallback.
                                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-leave") != null) {
                                    e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-leave")));
                                }
                            }
                        } else {
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-leave") != null) {
                                e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-leave")));
                            }
                        }
                    } else {
                        // No per-region section: the global messages.region-leave applies, subject
                        // to the white list.
                        if(getConfig().getBoolean("use-white-list-for-regions", false)){
                            if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                                if(getConfig().getString("messages.region-leave") != null) {
                                    e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.region-leave")));
                                }
                            }
                        } else {
                            if(getConfig().getString("messages.region-leave") != null) {
                                e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.region-leave")));
                            }
                        }
                    }
                } else if (getConfig().getString("type").equalsIgnoreCase("title")) {
                    if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()) != null) {
                        if(getConfig().getBoolean("use-white-list-for-regions", false)){
                            if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-leave") != null) {
                                    // Leave titles always pass an empty second line, so
                                    // title-second-line keys affect entries only.
                                    Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-leave")), "", 5, 25, 5);
                                }
                            }
                        } else {
                            if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-leave") != null) {
                                Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-leave")), "", 5, 25, 5);
                            }
                        }
                    } else {
                        if(getConfig().getBoolean("use-white-list-for-regions", false)){
                            if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){
                                if(getConfig().getString("messages.region-leave") != null) {
                                    Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.region-leave")), "", 5, 25, 5);
                                }
                            }
                        } else {
                            if(getConfig().getString("messages.region-leave") != null) {
                                Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.region-leave")), "", 5, 25, 5);
                            }
                        }
                    }
                } else if (getConfig().getString("type").equalsIgnoreCase("bossbarapi")) {
                    if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()) != null) {
                        if(getConfig().getBoolean("use-white-list-for-regions", false)){
                            if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){

                            }
                        } else {

                        }
                    } else {
                        if(getConfig().getBoolean("use-white-list-for-regions", false)){
                            if(getConfig().getStringList("white-list").contains(e.getRegion().getId())){

                            }
                        } else {

                        }
                    }
                } else {
                    // An unknown type on leave is also reported only to the console.
                    getServer().getConsoleSender().sendMessage(ChatColor.RED + "[WelcomeRegion] You using unsupported message type!");
                }
            }
        } else if(!getConfig().getBoolean("use-white-list-for-regions", false) || getConfig().getStringList("white-list").contains(e.getRegion().getId())) {
            if(getConfig().getString("type").equalsIgnoreCase("message")) {
                // A per-region section wins here as well: its region-leave is used if set, and
                // otherwise nothing is sent.
                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()) != null) {
                    if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-leave") != null) {
                        e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-leave")));
                    }
                } else if(getConfig().getString("messages.region-leave") != null) {
                    // Only this global chat branch fills the bracketed placeholders before
                    // replaceVariables runs: [REGION] with the id, [FLAGS] with the flag map's
                    // toString, and [MEMBERS] and [OWNERS] with the player strings from getMembers
                    // and getOwners. Custom leave messages and all entry messages leave these
                    // placeholders as they are.
                    e.getPlayer().sendMessage(replaceVariables(e, getConfig().getString("messages.region-leave").replace("[REGION]", e.getRegion().getId()).replace("[FLAGS]", e.getRegion().getFlags().toString()).replace("[MEMBERS]", e.getRegion().getMembers().toPlayersString()).replace("[OWNERS]", e.getRegion().getOwners().toPlayersString())));
                }
            } else if (getConfig().getString("type").equalsIgnoreCase("title")) {
                // Title leave without the permission gate: custom region-leave first, then the
                // global key, with an empty second line in both cases.
                if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()) != null) {
                    if(getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-leave") != null) {
                        Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.custom-messages."+e.getRegion().getId()+".region-leave")), "", 5, 25, 5);
                    }
                } else if(getConfig().getString("messages.region-leave") != null) {
                    Title.send(e.getPlayer(), replaceVariables(e, getConfig().getString("messages.region-leave")), "", 5, 25, 5);
                }
            } else if (getConfig().getString("type").equalsIgnoreCase("bossbarapi")) {
                // Like with the permission, leaving shows no boss bar.
            } else {
                // With use-permission off, an unknown type is reported on each leave that passes
                // the white-list test.
                getServer().getConsoleSender().sendMessage(ChatColor.RED + "[WelcomeRegion] You using unsupported message type!");
            }
        }
    }
}
