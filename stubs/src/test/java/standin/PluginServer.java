/*
 * Tests start a server with startWith, which lays out a temporary folder as a server directory and
 * builds a Server that loads the plug-ins there. They then feed console lines through run and
 * check the printed lines with assertSaw or assertNotSaw; stop runs after each test.
 */
package standin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import org.bukkit.Server;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Base of a plug-in module's tests: starts its target/WelcomeRegion.jar on a stand-in server. */
public abstract class PluginServer {

    /**
     * A fresh folder for each test, so jars and config from one test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Server server;

    protected Path plugins() {
        return folder.getRoot().toPath().resolve("plugins");
    }

    protected Path configFile() {
        return plugins().resolve("WelcomeRegion/config.yml");
    }

    protected void start(String config) throws IOException {
        startWith(config, "WGRegionEvents", "BossBarAPI");
    }

    /** Starts a server with the plug-in's jar, the named stand-in plug-ins and, if given, this config.yml. */
    protected void startWith(String config, String... installed) throws IOException {
        Files.createDirectories(plugins());
        // The paths are relative to the working directory, so tests run from the plug-in module's
        // folder after both modules are built.
        Files.copy(Path.of("target/WelcomeRegion.jar"), plugins().resolve("WelcomeRegion.jar"), StandardCopyOption.REPLACE_EXISTING);
        for (String name : installed) {
            // With start, this copies stubs-WGRegionEvents.jar and stubs-BossBarAPI.jar in as
            // WGRegionEvents.jar and BossBarAPI.jar.
            Files.copy(Path.of("../stubs/target/stubs-" + name + ".jar"), plugins().resolve(name + ".jar"), StandardCopyOption.REPLACE_EXISTING);
        }
        if (config != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        // Disables the plug-ins of a server started earlier in this test before a new one loads
        // from the same folder.
        stop();
        server = new Server(folder.getRoot());
    }

    @After
    public void stop() {
        if (server != null) {
            server.run("stop");
        }
    }

    protected void run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
    }

    protected void assertSaw(String text) {
        // Passes when any line contains the text, not only a whole line.
        assertTrue(text + " not in:\n" + String.join("\n", server.lines()), server.lines().stream().anyMatch(line -> line.contains(text)));
    }

    protected void assertNotSaw(String text) {
        assertFalse(text + " in:\n" + String.join("\n", server.lines()), server.lines().stream().anyMatch(line -> line.contains(text)));
    }
}
