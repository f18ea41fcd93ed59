// Stand-in for ProtocolLib's WrappedEnumEntityUseAction: the 1.17+ USE_ENTITY action (attack, interact with a hand,
// or interact at a position with a hand).
package com.comphenix.protocol.wrappers;

import org.bukkit.util.Vector;

public class WrappedEnumEntityUseAction {
    private final EnumWrappers.EntityUseAction action;
    private final EnumWrappers.Hand hand;
    private final Vector position;

    private WrappedEnumEntityUseAction(EnumWrappers.EntityUseAction action, EnumWrappers.Hand hand, Vector position) {
        this.action = action;
        this.hand = hand;
        this.position = position;
    }

    public static WrappedEnumEntityUseAction attack() {
        return new WrappedEnumEntityUseAction(EnumWrappers.EntityUseAction.ATTACK, null, null);
    }

    public static WrappedEnumEntityUseAction interact(EnumWrappers.Hand hand) {
        return new WrappedEnumEntityUseAction(EnumWrappers.EntityUseAction.INTERACT, hand, null);
    }

    public static WrappedEnumEntityUseAction interactAt(EnumWrappers.Hand hand, Vector position) {
        return new WrappedEnumEntityUseAction(EnumWrappers.EntityUseAction.INTERACT_AT, hand, position);
    }

    public EnumWrappers.EntityUseAction getAction() {
        return action;
    }

    public EnumWrappers.Hand getHand() {
        return hand;
    }

    public Vector getPosition() {
        return position;
    }
}
