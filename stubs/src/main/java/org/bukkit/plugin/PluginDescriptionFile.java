// Stand-in for the Bukkit API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        // Nothing is checked here, unlike Bukkit, which rejects a plugin.yml without a name,
        // version or main; a missing version then reads as the text null.
        yaml = new Yaml().load(stream);
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    @SuppressWarnings("unchecked")
    public List<String> getDepend() {
        return (List<String>) yaml.getOrDefault("depend", List.of());
    }

    @SuppressWarnings("unchecked")
    public List<String> getSoftDepend() {
        return (List<String>) yaml.getOrDefault("softdepend", List.of());
    }

    /** The name of the command that the label calls, by its name or an alias, or null. */
    @SuppressWarnings("unchecked")
    public String getCommand(String label) {
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
        for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
            List<String> names = new ArrayList<>(List.of(command.getKey()));
            if (command.getValue() != null) {
                names.addAll((List<String>) command.getValue().getOrDefault("aliases", List.of()));
            }
            if (names.stream().anyMatch(label::equalsIgnoreCase)) {
                return command.getKey();
            }
        }
        return null;
    }
}
