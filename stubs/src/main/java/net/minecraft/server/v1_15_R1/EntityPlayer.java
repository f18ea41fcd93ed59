// Stand-in for the 1.15 server's EntityPlayer: the server side of a joined player, with its connection, its interaction
// manager, its open window (activeContainer, set by the CraftPlayer as windows open and close) and its melee attack.
package net.minecraft.server.v1_15_R1;

import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.inventory.EquipmentSlot;

public class EntityPlayer extends Entity {
    public PlayerConnection playerConnection;
    public final PlayerInteractManager playerInteractManager = new PlayerInteractManager();
    public final Container defaultContainer = new Container(0);
    public Container activeContainer = defaultContainer;
    private int containerCounter;

    public EntityPlayer(CraftPlayer bukkit) {
        super(bukkit);
        playerConnection = new PlayerConnection(new NetworkManager(bukkit));
        playerConnection.player = this;
    }

    @Override
    public CraftPlayer getBukkitEntity() {
        return (CraftPlayer) super.getBukkitEntity();
    }

    /** The id of the next window this player opens (1 to 100, then again from 1). */
    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** The item in the hand (a copy: the interaction manager uses the hand's own item). */
    public ItemStack b(EnumHand hand) {
        return org.bukkit.craftbukkit.v1_15_R1.inventory.CraftItemStack.asNMSCopy(getBukkitEntity().getInventory()
                .getItem(hand == EnumHand.OFF_HAND ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND));
    }

    public void attack(Entity entity) {
        getBukkitEntity().attack(entity.getBukkitEntity());
    }

    /** The player's right click on the entity (after its interact event). */
    public EnumInteractionResult a(Entity entity, EnumHand hand) {
        // Only SUCCESS or PASS, unlike the server's, which can also give CONSUME or FAIL.
        return getBukkitEntity().interactOn(entity.getBukkitEntity(), hand == EnumHand.OFF_HAND ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND)
                ? EnumInteractionResult.SUCCESS : EnumInteractionResult.PASS;
    }
}
