// Stand-in for WGRegionEvents: fired when a player walks into a region.
package com.mewin.WGRegionEvents.events;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class RegionEnterEvent extends RegionEvent {

    private static final HandlerList handlers = new HandlerList();

    public RegionEnterEvent(ProtectedRegion region, Player player) {
        super(region, player);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
