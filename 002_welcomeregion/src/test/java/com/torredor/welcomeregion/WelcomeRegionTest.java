/*
 * Runs the plug-in end to end through the inherited PluginServer helpers. Console lines are fed
 * with run, and printed lines are matched in part with assertSaw and assertNotSaw. Here the
 * plug-in needs WGRegionEvents to load, fills bracketed placeholders such as [PREFIX] and
 * [REGION], and spells the setting whitelist. The first test starts twice, relying on the folder
 * surviving between starts.
 */
package com.torredor.welcomeregion;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import org.junit.Test;
import standin.PluginServer;

public class WelcomeRegionTest extends PluginServer {

    @Test
    public void firstStartWritesConfigAndLaterStartFindsIt() throws IOException {
        // WGRegionEvents is named so that the plug-in can load. There is no config file yet, and
        // the default that gets written must keep the white list off.
        startWith(null, "WGRegionEvents");
        assertSaw("[ Configuration not founded. ]");
        assertTrue(Files.readString(configFile()).contains("use-whitelist-for-regions: false"));
        run("join Steve", "enter Steve market", "stop");
        assertSaw("Steve chat: ");
        assertSaw("[WelcomeRegion] [ Disabled. ]");

        // The second start reuses the folder, so the file written above is found.
        startWith(null);
        assertSaw("[ Configuration founded. ]");
        assertSaw("[ Initialization was success. ]");
    }

    @Test
    public void withoutWGRegionEventsThePluginIsNotLoaded() throws IOException {
        // Without WGRegionEvents the server refuses the jar as having an unknown dependency, so
        // its command never exists.
        startWith(null, "BossBarAPI");
        assertSaw("WelcomeRegion.jar': unknown dependency, one of [WGRegionEvents]");
        run("wr");
        assertSaw("console: Unknown command.");
    }

    @Test
    public void bannerShowsWhitelistStateUnderEachLabel() throws IOException {
        start("use-whitelist-for-regions: true\n");
        run("welcomeregion", "wreg");
        // The banner reports the whitelist setting that the start config switched on.
        assertSaw("console: §cWhitelist: §aActive");
        assertSaw("Type §7/welcomeregion help");
        assertSaw("Type §7/wreg help");
    }

    @Test
    public void reloadReadsTheEditedFileForThoseWithPermission() throws IOException {
        start(null);
        Files.writeString(configFile(), "prefix: '&9[Edited]'\nmessages:\n  reloaded: '[PREFIX] done'\n");
        // Alex lacks the permission and gets no reply, while the console's rl alias reloads the
        // file replaced after start.
        run("join Alex", "as Alex wr reload", "wr rl");
        assertSaw("console: §9[Edited] done");
        assertNotSaw("Alex chat");
    }

    @Test
    public void helpOnlyForThoseWithPermission() throws IOException {
        start(null);
        run("join Steve", "op Steve", "join Alex", "as Steve wr help", "as Alex wr help");
        // Only the op gets the help lines, and Alex sees nothing.
        assertSaw("Steve chat: §c* §7/wr reload §c- Reload config.");
        assertNotSaw("Alex chat");
    }

    @Test
    public void whitelistCommandAnswersNo() throws IOException {
        start(null);
        run("wr whitelist");
        // The whitelist subcommand only replies 'no'; it manages no list.
        assertSaw("console: no");
    }

    @Test
    public void entryMessagePlaysSoundAndFillsPrefixAndRegion() throws IOException {
        // [PREFIX] and [REGION] are replaced and '&' codes are translated, so &8 and &7 become §
        // codes.
        start("prefix: '&8[WR]'\nmessages:\n  region-entry: '[PREFIX] &7to [REGION]'\n");
        run("join Steve", "enter Steve market");
        assertSaw("Steve sound: ENTITY_EXPERIENCE_ORB_PICKUP");
        assertSaw("Steve chat: §8[WR] §7to market");
    }

    @Test
    public void entryTitleShowsTheText() throws IOException {
        start("type: title\nmessages:\n  region-entry: 'Hi [REGION]'\n");
        run("join Steve", "enter Steve market");
        assertSaw("Steve sound: ENTITY_EXPERIENCE_ORB_PICKUP");
        // With type title, the entry text fills the title while the subtitle stays empty.
        assertSaw("Steve title: Hi market | subtitle: ");
    }

    @Test
    public void entryBossBarTakesItsColour() throws IOException {
        start("type: bossbarapi\nmessages:\n  region-entry: 'Hi [REGION]'\n  bossbar-color: PINK\n");
        run("join Steve", "enter Steve market");
        assertSaw("Steve sound: ENTITY_EXPERIENCE_ORB_PICKUP");
        assertSaw("Steve bossbar: §fHi market (color PINK, style NOTCHED_6)");
        // A leave with type bossbarapi must also be handled, and must not fall into the
        // unsupported-type warning.
        run("leave Steve market");
        assertNotSaw("unsupported message type");
    }

    @Test
    public void leaveShowsRegionOwnersMembersAndFlagsThenTitle() throws IOException {
        start("messages:\n  region-leave: 'Left [REGION] [OWNERS] [MEMBERS] [FLAGS]'\n");
        run("region market owners Alice,Bob members Carol flags pvp=deny", "join Steve", "leave Steve market");
        assertSaw("Steve chat: Left market Alice, Bob Carol {pvp=deny}");
        // After a reload with only a type line, the default leave text, which here begins with the
        // default prefix, goes out as a title.
        Files.writeString(configFile(), "type: title\n");
        run("wr reload", "leave Steve spawn");
        assertSaw("Steve title: §8[§cWelcomeRegion§8] §6See you soon at spawn. | subtitle: ");
    }

    @Test
    public void leaveKeepsToWhitelistFillsPrefixAndSkipsMissingText() throws IOException {
        // farm is not listed, so it gets nothing. mine has an entry text but no leave text, and
        // that gap must be skipped without a handler error being logged.
        start("prefix: '[WR]'\nuse-whitelist-for-regions: true\nwhitelist: [market, mine]\nmessages:\n  region-leave: '[PREFIX] bye [REGION]'\n  custom-messages:\n    mine:\n      region-entry: 'in'\n");
        run("join Steve", "leave Steve farm", "leave Steve mine", "leave Steve market");
        assertSaw("Steve chat: [WR] bye market");
        assertNotSaw("farm");
        assertNotSaw("Could not pass event");
    }

    @Test
    public void regionTextOverridesGlobalText() throws IOException {
        // A region's own entry text wins over the global one for that region only.
        start("messages:\n  region-entry: 'global [REGION]'\n  custom-messages:\n    spawn:\n      region-entry: 'own [REGION]'\n");
        run("join Steve", "enter Steve spawn", "enter Steve market");
        assertSaw("Steve chat: own spawn");
        assertSaw("Steve chat: global market");
        assertNotSaw("global spawn");
    }

    @Test
    public void whitelistLimitsGreetingsToListedRegions() throws IOException {
        start("use-whitelist-for-regions: true\nwhitelist: [market]\nmessages:\n  region-entry: 'hi [REGION]'\n");
        run("join Steve", "enter Steve spawn", "enter Steve market");
        assertSaw("Steve chat: hi market");
        assertNotSaw("spawn");
    }

    @Test
    public void permissionGateGreetsOnlyPermittedPlayers() throws IOException {
        start("use-permission: true\nmessages:\n  region-entry: 'hi [REGION]'\n  region-leave: 'bye [REGION]'\n");
        // Only the op holds the permission that use-permission demands, so Alex gets neither chat
        // nor sound.
        run("join Steve", "op Steve", "join Alex", "enter Alex market", "enter Steve market", "leave Alex market", "leave Steve market");
        assertSaw("Steve chat: hi market");
        assertSaw("Steve chat: bye market");
        assertNotSaw("Alex chat");
        assertNotSaw("Alex sound");
    }

    @Test
    public void unsupportedTypeWarnsTheConsole() throws IOException {
        start("type: chatbox\n");
        run("join Steve", "enter Steve market");
        // The expected warning text, tag included, must match exactly as the plug-in prints it.
        assertSaw("console: §c[ViewRegion] You using unsupported message type!");
    }
}
