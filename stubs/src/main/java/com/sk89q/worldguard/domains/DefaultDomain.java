// Stand-in for WorldGuard: the players that are a region's members, or its owners.
package com.sk89q.worldguard.domains;

import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultDomain {

    private final Set<String> players = new LinkedHashSet<>();

    public void addPlayer(String name) {
        players.add(name);
    }

    public String toPlayersString() {
        return String.join(", ", players);
    }
}
