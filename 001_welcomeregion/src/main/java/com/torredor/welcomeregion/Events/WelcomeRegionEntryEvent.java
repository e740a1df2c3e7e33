package com.torredor.welcomeregion.Events;

import com.mewin.WGRegionEvents.events.RegionEnterEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a player who entered a region has been greeted, so that other plug-ins can act on it.
 */
public class WelcomeRegionEntryEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final RegionEnterEvent regionEnterEvent;

    public WelcomeRegionEntryEvent(Player player, RegionEnterEvent regionEnterEvent) {
        this.player = player;
        this.regionEnterEvent = regionEnterEvent;
    }

    public Player getPlayer() {
        return player;
    }

    public RegionEnterEvent getRegionEnterEvent() {
        return regionEnterEvent;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
