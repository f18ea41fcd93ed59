package dev.lone.itemsadder;

/** Where a change to a player's HUD comes from. */
public enum HudOrigin
{
    /**
     * Names are lower-cased into permission nodes such as ia.hud.api.
     */
    API, COMMANDS, TRIGGERS
}
