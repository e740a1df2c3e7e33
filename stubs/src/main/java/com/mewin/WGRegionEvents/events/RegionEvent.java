// Stand-in for WGRegionEvents: a player crossing a region's border.
package com.mewin.WGRegionEvents.events;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class RegionEvent extends Event {

    private final ProtectedRegion region;
    private final Player player;

    protected RegionEvent(ProtectedRegion region, Player player) {
        this.region = region;
        this.player = player;
    }

    public ProtectedRegion getRegion() {
        return region;
    }

    public Player getPlayer() {
        return player;
    }
}
