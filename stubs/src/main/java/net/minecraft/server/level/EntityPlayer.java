// Stand-in for the 1.17+ servers' EntityPlayer: the server side of a joined player; its connection is field b up to
// 1.19 and c in 1.20 (both hold it). The 1.20 names do the rest: e the interaction manager, bQ the player's own window
// and bR the open one (set by the CraftPlayer as windows open and close), d(Entity) the melee attack, a(Entity, EnumHand)
// the right click on an entity.
package net.minecraft.server.level;

import net.minecraft.network.NetworkManager;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.world.EnumHand;
import net.minecraft.world.EnumInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.Container;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.inventory.EquipmentSlot;

public class EntityPlayer {
    public PlayerConnection b;
    public PlayerConnection c;
    public final PlayerInteractManager e = new PlayerInteractManager();
    public final Container bQ = new Container(0);
    public Container bR = bQ;
    private final CraftPlayer bukkit;
    private int containerCounter;

    public EntityPlayer(CraftPlayer bukkit) {
        this.bukkit = bukkit;
        b = c = new PlayerConnection(new NetworkManager(bukkit));
        c.player = this;
    }

    public CraftPlayer getBukkitEntity() {
        return bukkit;
    }

    /** The id of the next window this player opens (1 to 100, then again from 1). */
    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** The item in the hand (a copy: the interaction manager uses the hand's own item). */
    public net.minecraft.world.item.ItemStack b(EnumHand hand) {
        return org.bukkit.craftbukkit.v1_20_R1.inventory.CraftItemStack.asNMSCopy(bukkit.getInventory()
                .getItem(hand == EnumHand.OFF_HAND ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND));
    }

    public void d(Entity entity) {
        bukkit.attack(entity.getBukkitEntity());
    }

    public EnumInteractionResult a(Entity entity, EnumHand hand) {
        // Only SUCCESS or PASS, unlike the server's, which can also give CONSUME or FAIL.
        return bukkit.interactOn(entity.getBukkitEntity(), hand == EnumHand.OFF_HAND ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND)
                ? EnumInteractionResult.SUCCESS : EnumInteractionResult.PASS;
    }
}
