/*
 * Checks once, while it is constructed, whether SpigotMC lists a newer version of a resource than
 * the running plug-in, and keeps the outcome for getResult and getVersion. The constructor fetches
 * the remote version and uses compare to order it against the plug-in's own dotted version. Any
 * network or parsing failure becomes FAIL_SPIGOT.
 */
package com.torredor.welcomeregion.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.Plugin;

/**
 * Asks SpigotMC for the latest version of a resource and compares it with the plug-in's own
 * version from its plugin.yml.
 */
public class Updater {

    public enum UpdateResult {
        DISABLED, FAIL_SPIGOT, NO_UPDATE, UPDATE_AVAILABLE
    }

    private UpdateResult result;
    private String version;

    /**
     * The check runs here and blocks on the network call. When disabled, no request is made and
     * getVersion stays null.
     */
    public Updater(Plugin plugin, int resourceId, boolean disabled) {
        if (disabled) {
            result = UpdateResult.DISABLED;
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resourceId).openStream(), StandardCharsets.UTF_8))) {
            // Only the first line of the reply is read. An empty reply makes readLine return null,
            // and the trim call then throws, which ends in FAIL_SPIGOT.
            version = reader.readLine().trim();
            // Only a strictly newer remote version counts. Remote 2.2 against local 2.1 gives
            // UPDATE_AVAILABLE, while 2.1 against 2.1, or against 2.1.0, gives NO_UPDATE.
            result = compare(version, plugin.getDescription().getVersion()) > 0 ? UpdateResult.UPDATE_AVAILABLE : UpdateResult.NO_UPDATE;
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too, so a version part that is not a number ends here
            // rather than escaping the constructor. In that case version may already hold the
            // fetched text.
            result = UpdateResult.FAIL_SPIGOT;
        }
    }

    /** Compares dotted version numbers part by part, a missing part counting as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Parts are compared as integers, so 2.10 is newer than 2.9. The loop runs to the
            // length of the longer array, so 2.1.1 beats 2.1.
            int difference = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    public UpdateResult getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }
}
