/*
 * Makes a player's client see item use, equipment, inventory contents, potion effects, block-break
 * progress and movement freezes, mostly by building ProtocolLib packets or version-specific packet
 * wrappers and sending them. A lazily created singleton holds one NmsHandler built by reflection;
 * item-on-block use, window ids and effect conversion go through it. Packet classes are picked at
 * call time from the running server version. Hide methods send empty items and show methods resend
 * the real contents, so they work in pairs. Freezing lifts the player 0.005 blocks before
 * freezing, and isNudgeTeleport recognises that lift.
 */
package item;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import ia.equipment.EntityUtils;
import ia.equipment.RandomUtils;
import ia.equipment.Scheduler;
import ia.equipment.SoundUtils;
import ia.nms.movement.MovementHandler;
import ia.nms.packet.EquipmentPacket;
import ia.nms.packet.EquipmentPacket_v1_16;
import ia.nms.packet.EquipmentPacket_v1_17;
import ia.nms.packet.EquipmentPacket_v1_18;
import ia.nms.packet.SetSlotPacket;
import ia.nms.packet.SetSlotPacket_v1_17;
import ia.nms.raytrace.RayTrace;
import ia.nms.reflection.Reflection;
import ia.nms.settings.Settings;
import ia.nms.sound.BlockSounds;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class PacketSender {
    /**
     * Number of the first hotbar slot in the player's own window 0; sendHotbarSlots maps inventory
     * indices 0 to 8 onto window slots 36 to 44.
     */
    public static final int HOTBAR_START_SLOT = 36;
    /**
     * Built once per PacketSender, and Reflection.create receives this instance; since only the
     * singleton is created here, every static caller shares this one handler.
     */
    private final NmsHandler handler = Reflection.create(NmsHandler.class, this);

    private static PacketSender instance;

    PacketSender() {
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so the
     * handler is built only once.
     */
    private static PacketSender getInstance() {
        if (instance == null)
            instance = new PacketSender();

        return instance;
    }

    public static NmsHandler getHandler() {
        return getInstance().handler;
    }

    /**
     * Hands the block interaction to the handler, then applies its outcome to the player's slot,
     * plays matching sounds and returns the handler's result unchanged.
     */
    public static InteractionResult useItemOnBlock(Player p, ItemStack item, EquipmentSlot slot, Block blockPlaced, BlockFace blockFace) {
        // The copy keeps the item as it was before the handler call, so the comparison below and
        // the block place sound use the pre-use state whatever the handler does to item.
        final ItemStack copy = item.clone();

        // For block items, use the point the player is looking at instead of the block's own location.
        Location blockLoc = blockPlaced.getLocation();
        if (item.getType().isBlock()) {
            // Traces at most 8 blocks from the eyes; if nothing is hit, blockLoc stays the block's
            // own location.
            Vector clientVec = RayTrace.traceBlock(p.getEyeLocation(), 8);
            if (clientVec != null) blockLoc = clientVec.toLocation(blockPlaced.getWorld());
        }

        final InteractionOutcome result = getHandler().useItemOn(p, slot, blockLoc, blockFace);

        // Only CONSUME changes the slot: a returned item replaces the slot when a sound case
        // matched or it differs from the copy; with no returned item, one item is taken from the
        // stack, except in creative mode.
        if (result.result == InteractionResult.CONSUME) {
            if (result.item != null) {
                boolean updateSlot = false;
                Material typeBefore = item.getType();
                Material typeAfter = result.item.getType();

                // The type before use picks the emptying sounds, the type after use picks the
                // filling sounds; for example, an empty bucket that becomes WATER_BUCKET plays
                // only the fill sound and forces a slot update.
                switch (typeBefore) {
                    case WATER_BUCKET:
                        SoundUtils.playSound(blockPlaced.getLocation(), SoundCategory.BLOCKS, Sound.ITEM_BUCKET_EMPTY);
                        updateSlot = true;
                        break;
                    case LAVA_BUCKET:
                        SoundUtils.playSound(blockPlaced.getLocation(), SoundCategory.BLOCKS, Sound.ITEM_BUCKET_EMPTY_LAVA);
                        updateSlot = true;
                        break;
                    case FLINT_AND_STEEL:
                        SoundUtils.playSound(blockPlaced.getLocation(), SoundCategory.BLOCKS, Sound.ITEM_FLINTANDSTEEL_USE);
                        updateSlot = true;
                        break;
                }
                switch (typeAfter) {
                    case WATER_BUCKET:
                        SoundUtils.playSound(blockPlaced.getLocation(), SoundCategory.BLOCKS, Sound.ITEM_BUCKET_FILL);
                        updateSlot = true;
                        break;
                    case LAVA_BUCKET:
                        SoundUtils.playSound(blockPlaced.getLocation(), SoundCategory.BLOCKS, Sound.ITEM_BUCKET_FILL_LAVA);
                        updateSlot = true;
                        break;
                }

                // Any other difference from the pre-use copy, such as changed damage or amount,
                // also writes the returned item into the slot.
                if (!copy.equals(result.item))
                    updateSlot = true;

                if (updateSlot)
                    p.getEquipment().setItem(slot, result.item);
            } else {
                if (p.getGameMode() != GameMode.CREATIVE)
                    item.setAmount(item.getAmount() - 1);
            }
        }

        // Imitate block place
        if (result.result != InteractionResult.FAIL && !p.isSneaking() && copy.getType() != Material.AIR && copy.getType().isBlock()){
            // Display place sound
            for (Player pl : EntityUtils.getNearbyPlayers(blockLoc))
                pl.playSound(blockLoc, BlockSounds.getInstance().getPlaceSound(copy.getType()), 1, 1);
        }

        // The place sound above runs for CONSUME and any other non-FAIL result, but only if the
        // pre-use item was a block and the player is not sneaking.
        return result.result;
    }

    /**
     * Sends the swing animation only to p itself; HAND maps to animation value 0 and any other
     * slot to 3.
     */
    public static void playArmSwing(Player p, EquipmentSlot slot) {
        PacketContainer armSwing = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ANIMATION, true);
        armSwing.getEntityModifier(p.getWorld()).write(0, p);
        armSwing.getIntegers().write(1, slot == EquipmentSlot.HAND ? 0 : 3);
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(p, armSwing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Window slot 45 of window 0 is the offhand slot.
     */
    public static void sendOffhandSlot(Player player) {
        sendWindowSlot(player, player.getInventory().getItemInOffHand(), 45, 0);
    }

    /**
     * i runs from 0 to 8 inclusive, nine hotbar slots, always in window 0 whatever window is open.
     */
    public static void sendHotbarSlots(Player p) {
        PlayerInventory inv = p.getInventory();
        for (int i = 0, invI = HOTBAR_START_SLOT; i <= 8; i++, invI++)
            sendWindowSlot(p, inv.getItem(i), invI, 0);
    }

    /**
     * The slot number is taken as a slot of whichever window the handler reports as open for p.
     */
    public static void sendSlot(Player p, ItemStack item, int slot) {
        sendWindowSlot(p, item, slot, getInstance().handler.getWindowId(p));
    }

    /**
     * A null item becomes AIR, so the client shows the slot empty; servers at 1.17 or newer use
     * the 1.17 packet class.
     */
    public static void sendWindowSlot(Player p, ItemStack item, int slot, int windowId) {
        if (item == null) item = new ItemStack(Material.AIR);

        SetSlotPacket packet;
        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_17_R1)) {
            packet = new SetSlotPacket_v1_17();
        } else {
            packet = new SetSlotPacket();
        }

        packet.setWindowId(windowId);
        packet.setItem(item);
        packet.setSlot(slot);
        packet.send(p);
    }

    /**
     * Each armor slot goes out as its own packet, in head, chest, legs, feet order.
     */
    public static void hideArmor(Player p, boolean delayed) {
        hideSlot(p, EnumWrappers.ItemSlot.HEAD, delayed);
        hideSlot(p, EnumWrappers.ItemSlot.CHEST, delayed);
        hideSlot(p, EnumWrappers.ItemSlot.LEGS, delayed);
        hideSlot(p, EnumWrappers.ItemSlot.FEET, delayed);
    }

    public static void showArmor(Player p, boolean delayed) {
        showSlot(p, EnumWrappers.ItemSlot.HEAD, delayed);
        showSlot(p, EnumWrappers.ItemSlot.CHEST, delayed);
        showSlot(p, EnumWrappers.ItemSlot.LEGS, delayed);
        showSlot(p, EnumWrappers.ItemSlot.FEET, delayed);
    }

    public static void hideHands(Player p, boolean delayed) {
        hideSlot(p, EnumWrappers.ItemSlot.MAINHAND, delayed);
        hideSlot(p, EnumWrappers.ItemSlot.OFFHAND, delayed);
    }

    public static void showHands(Player p, boolean delayed) {
        showSlot(p, EnumWrappers.ItemSlot.MAINHAND, delayed);
        showSlot(p, EnumWrappers.ItemSlot.OFFHAND, delayed);
    }

    /**
     * Shows the player's inventory and hotbar empty (window 0, slots 9 to 44); the inventory itself
     * is kept. Delayed means on the next tick.
     */
    public static void hideInventory(Player p, boolean delayed) {
        // Covers the main inventory (9 to 35) and the hotbar (36 to 44), but not the armor,
        // crafting or offhand slots.
        Runnable hide = () -> {
            for (int slot = 9; slot <= 44; slot++)
                sendWindowSlot(p, null, slot, 0);
        };
        // With delayed set, the clear runs one tick later.
        if (delayed)
            Scheduler.runLater(hide, 1L);
        else
            hide.run();
    }

    /**
     * updateInventory resends the real contents, undoing hideInventory; delayed waits one tick
     * like hideInventory does.
     */
    public static void showInventory(Player p, boolean delayed) {
        if (delayed)
            Scheduler.runLater(p::updateInventory, 1L);
        else
            p.updateInventory();
    }

    /**
     * Holds the player still while the view plays, for the given ticks (0: until resetCamera).
     */
    public static void sendView(Player player, int ticks) {
        // Unlike freezePlayerFor, this applies no lift teleport and no velocity reset.
        MovementHandler.getInstance().freeze(player, true, true, ticks);
    }

    /**
     * Ends a sendView or freezePlayer hold by unfreezing the player.
     */
    public static void resetCamera(Player player) {
        unfreezePlayer(player);
    }

    /**
     * Reads the slot's current item and sends it, undoing hideSlot.
     */
    public static void showSlot(Player p, EnumWrappers.ItemSlot slot, boolean delayed) {
        ItemStack item = getSlotItem(p, slot);
        sendSlotItem(p, slot, item, delayed);
    }

    /**
     * A null item makes the client show the slot as empty.
     */
    public static void hideSlot(Player p, EnumWrappers.ItemSlot slot, boolean delayed) {
        sendSlotItem(p, slot, null, delayed);
    }

    /**
     * Checks versions from newest to oldest so the newest matching packet class wins; below 1.14
     * no packet is built and nothing is sent.
     */
    public static void sendSlotItem(Player p, EnumWrappers.ItemSlot slot, ItemStack item, boolean delayed) {
        EquipmentPacket packet = null;

        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_18_R1)) {
            packet = new EquipmentPacket_v1_18();
            ((EquipmentPacket_v1_18) packet).setSlotItem(slot, item);
        } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_17_R1)) {
            packet = new EquipmentPacket_v1_17();
            ((EquipmentPacket_v1_17) packet).setSlotItem(slot, item);
        } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_16_R1)) {
            packet = new EquipmentPacket_v1_16();
            ((EquipmentPacket_v1_16) packet).setSlotItem(slot, item);
        } else if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_14_R1)) {
            // The pre-1.16 wrapper takes item and slot through separate setters instead of
            // setSlotItem.
            packet = new EquipmentPacket();
            packet.setItem(item);
            packet.setSlot(slot);
        }

        if (packet == null)
            return;

        // The entity id is the player's own, so the packet changes how this player's equipment
        // appears.
        packet.setEntityId(p.getEntityId());

        // The delayed path calls sendDelayed, which is given no player; the immediate path sends
        // to p.
        if (delayed)
            packet.sendDelayed();
        else
            packet.send(p);

    }

    /**
     * Maps ProtocolLib slots to the player's live inventory; any other slot value gives null,
     * which then sends an empty slot.
     */
    private static ItemStack getSlotItem(Player p, EnumWrappers.ItemSlot slot) {
        ItemStack item;
        switch (slot) {
            case HEAD:
                item = p.getInventory().getHelmet();
                break;
            case CHEST:
                item = p.getInventory().getChestplate();
                break;
            case LEGS:
                item = p.getInventory().getLeggings();
                break;
            case FEET:
                item = p.getInventory().getBoots();
                break;
            case MAINHAND:
                item = p.getInventory().getItemInMainHand();
                break;
            case OFFHAND:
                item = p.getInventory().getItemInOffHand();
                break;
            default:
                item = null;
        }
        return item;
    }

    /**
     * Returns a lowercase name for each of the six equipment slots and null for any other
     * constant.
     */
    public static String slotName(final EquipmentSlot eq) {
        switch (eq) {
            case HAND:
                return "mainhand";
            case OFF_HAND:
                return "offhand";
            case FEET:
                return "feet";
            case LEGS:
                return "legs";
            case CHEST:
                return "chest";
            case HEAD:
                return "head";
        }
        return null;
    }

    /**
     * Sends to every player in the entity's world, the entity included if it is a player; duration
     * is a byte here, so at most 127 ticks.
     */
    public static void sendPotionEffectToAll(final Entity e, final PotionEffectType potionEffectType,
                                             final byte amplifier, final byte duration, final byte flags) {
        final PacketContainer packetContainer = createEffectPacket(potionEffectType, amplifier, duration, flags, e.getEntityId());
        for (final Player pl : e.getWorld().getPlayers())
            RandomUtils.sendPacket(pl, packetContainer);
    }

    /**
     * Only the clients' view changes; the entity keeps the effect on the server.
     */
    public static void removePotionEffectForAll(final Entity e, final PotionEffectType potionEffectType) {
        final PacketContainer packetContainer = new PacketContainer(PacketType.Play.Server.REMOVE_ENTITY_EFFECT);
        packetContainer.getIntegers().write(0, e.getEntityId());
        packetContainer.getEffectTypes().write(0, potionEffectType);
        for (final Player pl : e.getWorld().getPlayers())
            RandomUtils.sendPacket(pl, packetContainer);
    }

    public static void sendPotionEffect(Player player, PotionEffectType potionEffectType,
                                        byte amplifier, byte duration, byte flags) {
        RandomUtils.sendPacket(player, createEffectPacket(potionEffectType, amplifier, duration, flags, player.getEntityId()));
    }

    /**
     * Three packet layouts are chosen by Settings, with effectAsObject checked first: a converted
     * effect object, an integer effect id, or a byte effect id with the integer and byte indices
     * shifted by one.
     */
    private static PacketContainer createEffectPacket(PotionEffectType potionEffectType, byte amplifier, int duration, byte flags, int entityId) {
        final PacketContainer potionEffect = new PacketContainer(PacketType.Play.Server.ENTITY_EFFECT);
        potionEffect.getIntegers().write(0, entityId);
        if (Settings.effectAsObject) {
            potionEffect.getModifier().write(1, getHandler().toNmsEffect(potionEffectType));
            potionEffect.getBytes().write(0, amplifier);
            // In this layout, duration is integer field 1, after the entity id in field 0.
            potionEffect.getIntegers().write(1, duration);
            potionEffect.getBytes().write(1, flags);
        } else if (Settings.effectIdAsInt) {
            potionEffect.getIntegers().write(1, potionEffectType.getId());
            potionEffect.getBytes().write(0, amplifier);
            potionEffect.getIntegers().write(2, duration);
            potionEffect.getBytes().write(1, flags);
        } else {
            potionEffect.getBytes().write(0, (byte) potionEffectType.getId());
            potionEffect.getBytes().write(1, amplifier);
            potionEffect.getIntegers().write(1, duration);
            potionEffect.getBytes().write(2, flags);
        }
        return potionEffect;
    }

    /**
     * Clears the effect on the client, then removes and re-adds the server-side effect so its real
     * state is applied again; if the player lacks the effect, only the removal packet is sent.
     */
    public static void refreshPotionEffect(Player player, PotionEffectType potionEffectType) {
        PacketContainer packetContainer = new PacketContainer(PacketType.Play.Server.REMOVE_ENTITY_EFFECT);
        packetContainer.getIntegers().write(0, player.getEntityId());
        packetContainer.getEffectTypes().write(0, potionEffectType);
        RandomUtils.sendPacket(player, packetContainer);
        PotionEffect potionEffect = player.getPotionEffect(potionEffectType);
        if (potionEffect != null) {
            player.removePotionEffect(potionEffectType);
            player.addPotionEffect(potionEffect);
        }
    }

    /**
     * True only for a plugin teleport with unchanged X and Z and a Y rise between 0.00490 and
     * 0.00509, a window around the 0.005 lift used by freezePlayerFor; e.g. Y 64.0 to 64.005
     * matches, 64.01 does not.
     */
    public static boolean isNudgeTeleport(PlayerTeleportEvent e) {

        if (e.getCause() == PlayerTeleportEvent.TeleportCause.PLUGIN) {
            return e.getFrom().getX() == e.getTo().getX() &&
                    e.getFrom().getZ() == e.getTo().getZ() &&
                    e.getTo().getY() - e.getFrom().getY() >= 0.00490f &&
                    e.getTo().getY() - e.getFrom().getY() <= 0.00509f;
        }

        return false;
    }

    public static void unfreezePlayer(Player player) {
        MovementHandler.getInstance().unfreeze(player);
    }

    public static void freezePlayer(Player player) {
        // 6000 ticks is five minutes at 20 ticks per second.
        freezePlayerFor(player, 6000);
    }

    /**
     * The ticks argument is passed to freeze as the length of the freeze.
     */
    public static void freezePlayerFor(Player player, long ticks) {
        // A new Location is changed here, so the player's position stays as it is until the
        // teleport.
        Location packetLocation = player.getLocation();
        // The 0.005 lift is what lets isNudgeTeleport pick this teleport out of other plugin
        // teleports.
        packetLocation.setY(packetLocation.getY() + 0.005);
        player.teleport(packetLocation);
        // The cast to int drops the high bits of ticks, so values above Integer.MAX_VALUE do not
        // keep their size.
        MovementHandler.getInstance().freeze(player, true, true, (int) ticks);
        // Velocity is zeroed after freezing so leftover motion does not carry on.
        player.setVelocity(new Vector(0, 0, 0));
    }

    /**
     * sendAtSquaredDistance is written to integer field 0 and packetId to field 1; receivers are
     * players within a distance of 6 blocks of the entity, checked with plain distance, not
     * squared.
     */
    public static void sendBlockBreakAnimation(Player entity, Vector blockPos, int packetId, int sendAtSquaredDistance) {
        PacketContainer blockBreakAnimation = new PacketContainer(PacketType.Play.Server.BLOCK_BREAK_ANIMATION);
        blockBreakAnimation.getBlockPositionModifier().write(0, new BlockPosition(blockPos));
        blockBreakAnimation.getIntegers().write(0, sendAtSquaredDistance).write(1, packetId);
        Location entityLoc = entity.getLocation();

        for (Player player : entityLoc.getWorld().getPlayers()) {
            if (player.getLocation().distance(entityLoc) <= 6)
                RandomUtils.sendServerPacket(player, blockBreakAnimation, false);
        }
    }

    /**
     * Finds the first block within 8 blocks whose type is not in EntityUtils.solidTargetIgnored.
     */
    public static Block getTargetBlockSolid(Player p) {
        return p.getTargetBlock(EntityUtils.solidTargetIgnored, 8);
    }

    /**
     * Same as getTargetBlockSolid but skips the types in EntityUtils.fluidTargetIgnored.
     */
    public static Block getTargetBlockFluid(Player p) {
        return p.getTargetBlock(EntityUtils.fluidTargetIgnored, 8);
    }

    // Sets the profile public key field of the server-side player to null.
    public static void clearProfileKey(Player player) {
        try {
            // Only the fields declared on the superclass of the handle's class are searched; the
            // first field of the profile key type is cleared, and if none exists nothing changes.
            Class<?> clazz = MinecraftReflection.getProfilePublicKeyClass();
            Object nms = MinecraftReflection.getCraftPlayerClass().getMethod("getHandle").invoke(player);
            for (Field field : nms.getClass().getSuperclass().getDeclaredFields()) {
                if (field.getType() == clazz) {
                    field.setAccessible(true);
                    field.set(nms, null);
                    break;
                }
            }

        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
            // Reflection failures are printed and the player is left unchanged.
            ex.printStackTrace();
        }
    }

}
