// Stand-in for the Bukkit API: loads the plug-in jars from the plugins folder in the order their
// dependencies ask for, each able to use the classes of those loaded before it, enables and
// disables them, and passes events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Registration(JavaPlugin plugin, Listener listener, Method method, EventPriority priority) {
    }

    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Registration> registrations = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /** Loads and enables each jar in the folder once the plug-ins it depends on are enabled. */
    public void loadPlugins(File folder) {
        Map<File, PluginDescriptionFile> pending = new LinkedHashMap<>();
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try (JarFile file = new JarFile(jar)) {
                pending.put(jar, new PluginDescriptionFile(file.getInputStream(file.getEntry("plugin.yml"))));
            } catch (Exception e) {
                server.print("[SEVERE] Could not load '" + jar + "': " + e);
            }
        }
        boolean loaded = true;
        while (loaded) {
            loaded = false;
            for (Iterator<Map.Entry<File, PluginDescriptionFile>> it = pending.entrySet().iterator(); it.hasNext();) {
                Map.Entry<File, PluginDescriptionFile> entry = it.next();
                if (entry.getValue().getDepend().stream().allMatch(name -> getPlugin(name) != null)
                        && entry.getValue().getSoftDepend().stream().noneMatch(name -> pending.values().stream().anyMatch(other -> other.getName().equals(name)))) {
                    it.remove();
                    loaded = true;
                    load(entry.getKey(), entry.getValue());
                }
            }
        }
        // Plug-ins that soft-depend on each other in a cycle never load here and are reported as
        // having an unknown dependency, whereas Bukkit breaks such a cycle and loads them.
        pending.forEach((jar, description) -> server.print("[SEVERE] Could not load '" + jar + "': unknown dependency, one of " + description.getDepend()));
    }

    private void load(File jar, PluginDescriptionFile description) {
        JavaPlugin plugin;
        try {
            List<JavaPlugin> earlier = new ArrayList<>(plugins);
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()) {
                /** Also finds the classes of the plug-ins loaded before this one. */
                @Override
                protected Class<?> findClass(String name) throws ClassNotFoundException {
                    try {
                        return super.findClass(name);
                    } catch (ClassNotFoundException e) {
                        for (JavaPlugin other : earlier) {
                            try {
                                return other.getClass().getClassLoader().loadClass(name);
                            } catch (ClassNotFoundException notThere) {
                                // try the next one
                            }
                        }
                        throw e;
                    }
                }
            };
            plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(server, description, new File(jar.getParentFile(), description.getName()), loader);
        } catch (Exception | LinkageError e) {
            server.print("[SEVERE] Could not load '" + jar + "': " + e);
            return;
        }
        plugins.add(plugin);
        server.print("[INFO] Enabling " + description.getFullName());
        // Each plug-in is enabled as soon as it loads, before later jars are loaded, and no onLoad
        // step exists; Bukkit loads every plug-in first and enables them afterwards.
        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (RuntimeException | LinkageError e) {
            server.print("[SEVERE] Error occurred while enabling " + description.getFullName() + ": " + e);
            disablePlugin(plugin);
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getDescription().getName().equals(name)).findFirst().orElse(null);
    }

    /** The enabled plug-in that declares the command, by its name or an alias, or null. */
    public JavaPlugin getCommandOwner(String label) {
        return plugins.stream().filter(plugin -> plugin.isEnabled() && plugin.getDescription().getCommand(label) != null).findFirst().orElse(null);
    }

    public void disablePlugin(Plugin plugin) {
        // An exception from onDisable is not caught, so it leaves this method and stops
        // disablePlugins from disabling the rest, whereas Bukkit logs it and goes on.
        if (plugin.isEnabled()) {
            server.print("[INFO] Disabling " + plugin.getDescription().getFullName());
            ((JavaPlugin) plugin).setEnabled(false);
            ((JavaPlugin) plugin).onDisable();
        }
    }

    public void disablePlugins() {
        List<JavaPlugin> reversed = new ArrayList<>(plugins);
        Collections.reverse(reversed);
        reversed.forEach(this::disablePlugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared on the listener's own class are scanned, not inherited public
        // ones, and a disabled plug-in is accepted, where Bukkit refuses it.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                registrations.add(new Registration((JavaPlugin) plugin, listener, method, handler.priority()));
            }
        }
        registrations.sort(Comparator.comparing(Registration::priority));
    }

    /** Calls each handler of an enabled plug-in that takes this event, by priority. */
    public void callEvent(Event event) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.plugin().isEnabled() && registration.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    registration.method().invoke(registration.listener(), event);
                } catch (InvocationTargetException e) {
                    server.print("[SEVERE] Could not pass event " + event.getClass().getSimpleName() + " to " + registration.plugin().getDescription().getFullName() + ": " + e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
