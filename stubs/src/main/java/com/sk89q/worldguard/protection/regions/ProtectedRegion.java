// Stand-in for WorldGuard: a region, with its flags, members and owners.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.domains.DefaultDomain;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProtectedRegion {

    private final String id;
    private final Map<String, String> flags = new LinkedHashMap<>();
    private final DefaultDomain members = new DefaultDomain();
    private final DefaultDomain owners = new DefaultDomain();

    public ProtectedRegion(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Flags here map names to text; WorldGuard maps Flag objects to values.
     */
    public Map<String, String> getFlags() {
        return flags;
    }

    public DefaultDomain getMembers() {
        return members;
    }

    public DefaultDomain getOwners() {
        return owners;
    }
}
