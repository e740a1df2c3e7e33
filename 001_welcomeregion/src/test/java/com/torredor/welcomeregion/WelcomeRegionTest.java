/*
 * Runs the plug-in end to end. Each test starts a server through the inherited PluginServer
 * helpers with a config text, or null for no file, feeds it console lines with run, and checks
 * printed lines with assertSaw and assertNotSaw, which match part of a line. Several tests start
 * twice and rely on the plugin folder and its files surviving into the second start. The update
 * and download tests also run an HTTPS site through Sites, which must stay up for the whole of the
 * start.
 */
package com.torredor.welcomeregion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsServer;
import com.torredor.welcomeregion.Events.WelcomeRegionEntryEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;
import standin.PluginServer;
import standin.Sites;

public class WelcomeRegionTest extends PluginServer {

    /**
     * Sites serves this jar as the download, and the downloaded file is compared against it byte
     * for byte. The relative path assumes the test runs from its module folder, with the stubs jar
     * already built.
     */
    private static final File WG_REGION_EVENTS = new File("../stubs/target/stubs-WGRegionEvents.jar");

    @Test
    public void firstStartWritesConfigAndLaterStartFindsIt() throws IOException {
        // A null config writes no file, so the plug-in must create its default one, and that
        // default must carry config-version 2.1.
        start(null);
        assertSaw("[ Configuration not founded. ]");
        assertTrue(Files.readString(configFile()).contains("config-version: 2.1"));
        assertSaw("[ Hooked with BossBarAPI. ]");
        assertSaw("WGRegionEvents has found, download not need.");
        run("join Steve", "enter Steve market", "stop");
        // assertSaw matches part of a line, so this only proves that entering sent Steve some chat
        // message, whatever its text.
        assertSaw("Steve chat: ");
        assertSaw("[WelcomeRegion] [ Disabled. ]");

        // The jar is deleted before the second start to reach the missing-BossBarAPI path, while
        // the config saved by the first run is found again.
        Files.delete(plugins().resolve("BossBarAPI.jar"));
        startWith(null, "WGRegionEvents");
        assertSaw("[ Configuration founded. ]");
        assertSaw("[ BossBarAPI not found. ]");
        assertSaw("You can't use BossBar in message type.");
    }

    @Test
    public void outdatedConfigDisablesThePlugin() throws IOException {
        // A config-version below 2.1 makes the plug-in disable itself at start, so afterwards
        // neither its command nor its region greeting must answer.
        start("config-version: 2.0\n");
        assertSaw("Your configuration is outdated, please remove it.");
        assertSaw("Disabling WelcomeRegion v2.1");
        run("wr", "join Steve", "enter Steve market");
        assertSaw("console: Unknown command.");
        assertNotSaw("Steve chat");
    }

    @Test
    public void consoleSessionRunsUntilItsEnd() throws IOException {
        start(null);
        // serve is called directly with input that has no stop line. serve must therefore run stop
        // itself at the end of input, and the Disabled line checks that.
        server.serve(new BufferedReader(new StringReader("join Steve\nop Steve\nas Steve /wr\nenter Steve spawn\n")));
        // The leading slash of /wr is stripped by the server's dispatch. The op then gets the
        // version banner.
        assertSaw("Steve chat: §aWelcomeRegion (2.1) §7powered by");
        assertSaw("Steve chat: §6Welcome to spawn, Steve!");
        assertSaw("[WelcomeRegion] [ Disabled. ]");
    }

    @Test
    public void updateCheckTellsFailureOrLatestVersion() throws Exception {
        start(null);
        // With no site running, the version request fails, yet start must still complete.
        assertSaw("FAILED TO CONNECT TO SPIGOTMC.");
        assertSaw("[ Initialization complete. ]");
        // The site answers 2.1, equal to the plug-in's own version, so the check gives NO_UPDATE.
        HttpsServer sites = Sites.start("2.1", WG_REGION_EVENTS);
        try {
            start(null);
        } finally {
            // The site is stopped in finally so that a failing start cannot leave it bound. The
            // check has already finished inside start.
            sites.stop(0);
        }
        assertSaw("You using latest version of plugin.");
    }

    @Test
    public void newerVersionIsAnnouncedAndShownToOpsWhoJoin() throws Exception {
        // 2.2 is newer than the plug-in's 2.1, so the notice appears at start and is remembered
        // for later joins.
        HttpsServer sites = Sites.start("2.2", WG_REGION_EVENTS);
        try {
            start(null);
        } finally {
            sites.stop(0);
        }
        assertSaw("Found plugin update! Download v2.2 it now");
        // Steve is made op before he joins, so the join handler already sees him as an op. Alex is
        // no op and must get no clickable notice.
        run("op Steve", "join Steve", "join Alex");
        assertSaw("Steve clickable chat: §a§8[§cUpdater§8]: §aWelcomeRegion (2.1) have update! Please download last version from SpigotMC! [link: http://www.spigotmc.org/resources/welcomeregion-free-1-8-1-9-1-10.30464/]");
        assertNotSaw("Alex clickable chat");
    }

    @Test
    public void missingWGRegionEventsIsDownloadedAndFoundAtNextStart() throws Exception {
        HttpsServer sites = Sites.start("2.1", WG_REGION_EVENTS);
        try {
            // Only BossBarAPI is named, so WGRegionEvents is missing and the plug-in fetches it
            // from the site into the plugins folder.
            startWith(null, "BossBarAPI");
        } finally {
            sites.stop(0);
        }
        assertArrayEquals(Files.readAllBytes(WG_REGION_EVENTS.toPath()), Files.readAllBytes(plugins().resolve("WGRegionEvents.jar")));
        assertSaw("WGRegionEvents has been downloaded, you need to reload server.");
        // After the download the plug-in stays disabled until the next start, and that start finds
        // the jar without fetching it again.
        assertFalse(server.getPluginManager().getPlugin("WelcomeRegion").isEnabled());
        startWith(null);
        assertSaw("WGRegionEvents has found, download not need.");
    }

    @Test
    public void bannerShowsWhiteListStateUnderEachLabel() throws IOException {
        start("use-white-list-for-regions: true\n");
        // The full name and the wreg alias reach the same command, and the help hint repeats
        // whichever label was typed.
        run("welcomeregion", "wreg");
        assertSaw("console: §aWhite-list: §2Enabled");
        assertSaw("Type §7/welcomeregion help");
        assertSaw("Type §7/wreg help");
    }

    @Test
    public void reloadReadsTheEditedFileForThoseWithPermission() throws IOException {
        start(null);
        // The file is replaced after start, so the new prefix and reply take effect only through
        // reload, and the '&9' in them must become a § colour code.
        Files.writeString(configFile(), "prefix: '&9[Edited]'\nmessages:\n  reloaded: '[PREFIX] done'\n");
        // Alex lacks the permission and gets no reply. The console holds every permission, so its
        // rl alias reloads and prints.
        run("join Alex", "as Alex wr reload", "wr rl");
        assertSaw("console: §9[Edited] done");
        assertNotSaw("Alex chat");
    }

    @Test
    public void helpOnlyForThoseWithPermission() throws IOException {
        start(null);
        run("join Steve", "op Steve", "join Alex", "as Steve wr help", "as Alex wr help");
        assertSaw("Steve chat: §a* §2/wr reload §2- Reload config.");
        assertNotSaw("Alex chat");
    }

    @Test
    public void whiteListToggleIsSaved() throws IOException {
        start(null);
        // Alex, without permission, can neither toggle nor add. The console then toggles twice,
        // and each state must be written to the file.
        run("join Alex", "as Alex wr white-list", "as Alex wr white-list add market");
        assertNotSaw("Alex chat");
        run("wr white-list");
        assertSaw("White list has been enabled!");
        assertTrue(Files.readString(configFile()).contains("use-white-list-for-regions: true"));
        run("wr white-list");
        assertSaw("White list has been disabled!");
        assertTrue(Files.readString(configFile()).contains("use-white-list-for-regions: false"));
    }

    @Test
    public void whiteListAddIsSavedOnce() throws IOException {
        start(null);
        // Adding an existing region must not list it twice, and add without a region prints its
        // usage line. The saved list shows the default white list already holds spawn, with market
        // appended after it.
        run("wr white-list add market", "wr white-list add market", "wr white-list add");
        assertSaw("Region §e'market' §ahas been added to the white list.");
        assertSaw("Region §e'market' §calready in white list.");
        assertSaw("console: §a* §2/wr white-list add §e<region> §a- Add selected region to white list.");
        assertTrue(Files.readString(configFile()).contains("- spawn\n- market\n"));
    }

    @Test
    public void entryMessagePlaysSoundFillsVariablesAndFiresEntryEvent() throws IOException {
        // The #-variables fill the entry text: #display_name and #player both give Steve, and
        // #player_level gives 0 for a fresh player.
        start("prefix: '&8[WR]'\nmessages:\n  region-entry: '#prefix #display_name #player_level #player #region'\n");
        List<String> seen = new ArrayList<>();
        // registerEvents needs an owning plug-in, and the loaded BossBarAPI serves as one for this
        // listener.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(WelcomeRegionEntryEvent e) {
                seen.add(e.getPlayer().getName() + " " + e.getRegionEnterEvent().getRegion().getId());
            }
        }, server.getPluginManager().getPlugin("BossBarAPI"));
        run("join Steve", "enter Steve market");
        assertSaw("Steve sound: ENTITY_EXPERIENCE_ORB_PICKUP");
        assertSaw("Steve chat: §8[WR] Steve 0 Steve market");
        // The entry event is fired exactly once and carries both the player and the region event
        // it came from.
        assertEquals(List.of("Steve market"), seen);
    }

    @Test
    public void entryTitleHasSecondLine() throws IOException {
        // With type title, the entry text becomes the title and title-second-line becomes the
        // subtitle, each with its variables filled.
        start("type: title\nmessages:\n  region-entry: 'Hi #player'\n  title-second-line: 'level #player_level'\n");
        run("join Steve", "enter Steve market");
        assertSaw("Steve sound: ENTITY_EXPERIENCE_ORB_PICKUP");
        assertSaw("Steve title: Hi Steve | subtitle: level 0");
    }

    @Test
    public void entryBossBarTakesItsColour() throws IOException {
        start("type: bossbarapi\nmessages:\n  region-entry: 'Hi #player'\n  bossbar-color: PINK\n");
        run("join Steve", "enter Steve market");
        assertSaw("Steve sound: ENTITY_EXPERIENCE_ORB_PICKUP");
        // The config sets only the colour, so NOTCHED_6 is the style the plug-in uses by default.
        assertSaw("Steve bossbar: §fHi Steve (color PINK, style NOTCHED_6)");
    }

    @Test
    public void leaveShowsRegionOwnersMembersAndFlagsThenTitle() throws IOException {
        start("messages:\n  region-leave: 'Left [REGION] [OWNERS] [MEMBERS] [FLAGS]'\n");
        // The region line sets owners, members and flags before the leave. Owners print as 'Alice,
        // Bob', joined by DefaultDomain, and the flags print as '{pvp=deny}', the map's own text.
        run("region market owners Alice,Bob members Carol flags pvp=deny", "join Steve", "leave Steve market");
        assertSaw("Steve chat: Left market Alice, Bob Carol {pvp=deny}");
        // The config is replaced by a type line alone, so after reload the leave falls back to the
        // default text for spawn, sent as a title with an empty subtitle.
        Files.writeString(configFile(), "type: title\n");
        run("wr reload", "leave Steve spawn");
        assertSaw("Steve title: §6See you soon at spawn. | subtitle: ");
    }

    @Test
    public void leaveKeepsToWhiteListFillsVariablesAndSkipsMissingText() throws IOException {
        // farm is not on the white list, so it gets nothing. mine is listed and has an entry text
        // but no leave text, and that gap must be skipped without a handler error being logged.
        start("prefix: '[WR]'\nuse-white-list-for-regions: true\nwhite-list: [market, mine]\nmessages:\n  region-leave: '#prefix bye [REGION]'\n  custom-messages:\n    mine:\n      region-entry: 'in'\n");
        run("join Steve", "leave Steve farm", "leave Steve mine", "leave Steve market");
        assertSaw("Steve chat: [WR] bye market");
        assertNotSaw("farm");
        assertNotSaw("Could not pass event");
    }

    @Test
    public void regionTextOverridesGlobalText() throws IOException {
        // A region's own entry text replaces the global one only for that region.
        start("messages:\n  region-entry: 'global #region'\n  custom-messages:\n    spawn:\n      region-entry: 'own #region'\n");
        run("join Steve", "enter Steve spawn", "enter Steve market");
        assertSaw("Steve chat: own spawn");
        assertSaw("Steve chat: global market");
        assertNotSaw("global spawn");
    }

    @Test
    public void whiteListLimitsGreetingsToListedRegions() throws IOException {
        // With the white list on, only the listed market greets the player.
        start("use-white-list-for-regions: true\nwhite-list: [market]\nmessages:\n  region-entry: 'hi #region'\n");
        run("join Steve", "enter Steve spawn", "enter Steve market");
        assertSaw("Steve chat: hi market");
        assertNotSaw("spawn");
    }

    @Test
    public void permissionGateGreetsOnlyPermittedPlayers() throws IOException {
        start("use-permission: true\nmessages:\n  region-entry: 'hi #player'\n  region-leave: 'bye #player'\n");
        // Steve, as an op, holds every permission, and Alex holds none, so Alex must get neither
        // chat nor the entry sound.
        run("join Steve", "op Steve", "join Alex", "enter Alex market", "enter Steve market", "leave Alex market", "leave Steve market");
        assertSaw("Steve chat: hi Steve");
        assertSaw("Steve chat: bye Steve");
        assertNotSaw("Alex chat");
        assertNotSaw("Alex sound");
    }

    @Test
    public void unsupportedTypeWarnsTheConsole() throws IOException {
        // An unknown type sends its warning to the console rather than to the player.
        start("type: chatbox\n");
        run("join Steve", "enter Steve market");
        assertSaw("console: §c[WelcomeRegion] You using unsupported message type!");
    }
}
