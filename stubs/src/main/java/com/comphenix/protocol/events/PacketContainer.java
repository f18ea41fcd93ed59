// Stand-in for ProtocolLib's PacketContainer: wraps one packet. If the stand-in server has a class for the packet
// (net.minecraft.*), the container wraps an instance of it and reads/writes its instance fields (superclass first, in
// declaration order); otherwise it keeps the fields itself, laid out as PacketType.standInLayout() says.
// Typed modifiers pick the fields of one type and convert the server's values (enums by name, or by order where the
// server's constants are obfuscated; positions, vectors; items through the running version's CraftItemStack).
package com.comphenix.protocol.events;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.Pair;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedEnumEntityUseAction;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class PacketContainer {
    private static final String TYPES = "IBDZS[LOPVECATHGNUWKQJ";
    private static final Class<?>[] CLASSES = {int.class, byte.class, double.class, boolean.class, String.class, String[].class,
            List.class, Object.class, BlockPosition.class, Vector.class, PotionEffectType.class, WrappedChatComponent.class,
            BaseComponent[].class, EnumWrappers.TitleAction.class, EnumWrappers.ChatType.class, EnumWrappers.PlayerDigType.class,
            EnumWrappers.PlayerAction.class, EnumWrappers.EntityUseAction.class, WrappedEnumEntityUseAction.class, ItemStack.class,
            EnumWrappers.ItemSlot.class, int[].class};

    private final PacketType type;
    private final Object handle;
    private final Field[] fields;
    private final Class<?>[] types;
    private final Object[] values;

    public PacketContainer(PacketType type) {
        this(type, create(type.getPacketClass()));
    }

    /** Wraps a packet object of the server (or, with handle null, keeps its own fields). */
    public PacketContainer(PacketType type, Object handle) {
        this.type = type;
        this.handle = handle;
        if (handle != null) {
            List<Field> list = new ArrayList<>();
            collect(handle.getClass(), list);
            fields = list.toArray(new Field[0]);
            types = list.stream().map(Field::getType).toArray(Class<?>[]::new);
            values = null;
        } else {
            String layout = type.standInLayout();
            fields = null;
            types = new Class<?>[layout.length()];
            values = new Object[layout.length()];
            for (int i = 0; i < types.length; i++) {
                types[i] = CLASSES[TYPES.indexOf(layout.charAt(i))];
                values[i] = types[i] == int.class ? (Object) 0 : types[i] == byte.class ? (Object) (byte) 0
                        : types[i] == double.class ? (Object) 0.0 : types[i] == boolean.class ? (Object) false : null;
            }
        }
    }

    /** A container for a packet object (the container itself if it is one); null if the code names no such packet. */
    public static PacketContainer fromPacket(Object packet) {
        if (packet instanceof PacketContainer) {
            return (PacketContainer) packet;
        }
        PacketType type = packet == null ? null : PacketType.fromClass(packet.getClass());
        return type == null ? null : new PacketContainer(type, packet);
    }

    private static Object create(Class<?> c) {
        if (c == null || c.isRecord()) {
            return null;
        }
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (NoSuchMethodException e) {
            try {
                Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
                f.setAccessible(true);
                Object unsafe = f.get(null);
                return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, c);
            } catch (ReflectiveOperationException ex) {
                return null;
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void collect(Class<?> c, List<Field> list) {
        if (c.getSuperclass() != null && c.getSuperclass() != Object.class) {
            collect(c.getSuperclass(), list);
        }
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                list.add(f);
            }
        }
    }

    public PacketType getType() {
        return type;
    }

    /** The server's packet object, or this container when it keeps its own fields; this is what a player receives. */
    public Object getHandle() {
        // When the container keeps its own fields (the type has no server class, or that class is
        // a record), this stub returns the container itself, unlike ProtocolLib, whose handle is
        // always the server's packet object.
        return handle != null ? handle : this;
    }

    public Object getField(int i) {
        try {
            return handle == null ? values[i] : fields[i].get(handle);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setField(int i, Object value) {
        try {
            if (handle == null) {
                if (value == null && types[i].isPrimitive()) {
                    throw new IllegalArgumentException("null for a " + types[i] + " field");
                }
                values[i] = value;
            } else {
                fields[i].set(handle, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot write field " + i + " of " + type, e);
        }
    }

    public Class<?> fieldType(int i) {
        return types[i];
    }

    public StructureModifier<Object> getModifier() {
        return modifier(t -> true, v -> v, (v, t) -> v);
    }

    public StructureModifier<Integer> getIntegers() {
        return typed(Integer.class, int.class, null);
    }

    public StructureModifier<Byte> getBytes() {
        return typed(Byte.class, byte.class, null);
    }

    public StructureModifier<Boolean> getBooleans() {
        return typed(Boolean.class, boolean.class, null);
    }

    public StructureModifier<String> getStrings() {
        return typed(String.class, String.class, null);
    }

    public StructureModifier<String[]> getStringArrays() {
        return typed(String[].class, String[].class, null);
    }

    public StructureModifier<int[]> getIntegerArrays() {
        return typed(int[].class, int[].class, null);
    }

    /** The list fields, as lists of ints (the 1.17+ entity id lists). */
    @SuppressWarnings("unchecked")
    public StructureModifier<List<Integer>> getIntLists() {
        return modifier(t -> List.class.isAssignableFrom(t), v -> (List<Integer>) v, (v, t) -> v);
    }

    /** Items as Bukkit items (the server's items are converted). */
    public StructureModifier<ItemStack> getItemModifier() {
        return typed(ItemStack.class, ItemStack.class, "ItemStack");
    }

    public StructureModifier<EnumWrappers.ItemSlot> getItemSlots() {
        return typed(EnumWrappers.ItemSlot.class, EnumWrappers.ItemSlot.class, "EnumItemSlot");
    }

    /** The 1.16+ equipment lists: the server's (slot, item) pairs as pairs of ItemSlot and Bukkit item. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public StructureModifier<List<Pair<EnumWrappers.ItemSlot, ItemStack>>> getSlotStackPairLists() {
        return modifier(t -> List.class.isAssignableFrom(t), v -> {
            List<Pair<EnumWrappers.ItemSlot, ItemStack>> out = new ArrayList<>();
            for (Object o : (List<?>) v) {
                com.mojang.datafixers.util.Pair p = o instanceof com.mojang.datafixers.util.Pair ? (com.mojang.datafixers.util.Pair) o : null;
                out.add(p == null ? (Pair) o : new Pair<>((EnumWrappers.ItemSlot) toWrapper(p.getFirst(), EnumWrappers.ItemSlot.class),
                        (ItemStack) toWrapper(p.getSecond(), ItemStack.class)));
            }
            return out;
        }, (list, t) -> {
            if (handle == null) {
                return list;
            }
            Class<?> slots = serverClass(MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_17_R1) ? "net.minecraft.world.entity.EnumItemSlot"
                    : "net.minecraft.server." + CraftServer.VERSION + ".EnumItemSlot");
            List<Object> out = new ArrayList<>();
            for (Pair<EnumWrappers.ItemSlot, ItemStack> p : list) {
                out.add(new com.mojang.datafixers.util.Pair<>(toServer(p.getFirst(), slots), craftItem("asNMSCopy", p.getSecond())));
            }
            return out;
        });
    }

    /** Entity ids (the int fields) as entities of the world. */
    public StructureModifier<Entity> getEntityModifier(World world) {
        return modifier(t -> t == int.class || t == Integer.class, v -> entity(world, (Integer) v), (e, t) -> e == null ? 0 : e.getEntityId());
    }

    /**
     * A server MobEffectList read through this modifier gives null in this stub, and a
     * PotionEffectType is handed to the field unconverted, unlike ProtocolLib, which converts both
     * ways.
     */
    public StructureModifier<PotionEffectType> getEffectTypes() {
        return typed(PotionEffectType.class, PotionEffectType.class, "MobEffectList");
    }

    public StructureModifier<BlockPosition> getBlockPositionModifier() {
        return typed(BlockPosition.class, BlockPosition.class, "BlockPosition");
    }

    public StructureModifier<Vector> getVectors() {
        return typed(Vector.class, Vector.class, "Vec3D");
    }

    /**
     * A server IChatBaseComponent read through this modifier gives null in this stub, and a
     * WrappedChatComponent is handed to the field unconverted, unlike ProtocolLib, which converts
     * both ways.
     */
    public StructureModifier<WrappedChatComponent> getChatComponents() {
        return typed(WrappedChatComponent.class, WrappedChatComponent.class, "IChatBaseComponent");
    }

    public StructureModifier<EnumWrappers.TitleAction> getTitleActions() {
        return typed(EnumWrappers.TitleAction.class, EnumWrappers.TitleAction.class, "EnumTitleAction");
    }

    public StructureModifier<EnumWrappers.ChatType> getChatTypes() {
        return typed(EnumWrappers.ChatType.class, EnumWrappers.ChatType.class, "ChatMessageType");
    }

    public StructureModifier<EnumWrappers.PlayerDigType> getPlayerDigTypes() {
        return typed(EnumWrappers.PlayerDigType.class, EnumWrappers.PlayerDigType.class, "EnumPlayerDigType");
    }

    public StructureModifier<EnumWrappers.PlayerAction> getPlayerActions() {
        return typed(EnumWrappers.PlayerAction.class, EnumWrappers.PlayerAction.class, "EnumPlayerAction");
    }

    public StructureModifier<EnumWrappers.EntityUseAction> getEntityUseActions() {
        return typed(EnumWrappers.EntityUseAction.class, EnumWrappers.EntityUseAction.class, "EnumEntityUseAction");
    }

    /** The 1.17+ USE_ENTITY action. */
    public StructureModifier<WrappedEnumEntityUseAction> getEnumEntityUseActions() {
        // With no server class name, this matches only fields declared as
        // WrappedEnumEntityUseAction, so on a server packet it finds no field (size 0), unlike
        // ProtocolLib, which converts the server's action field.
        return typed(WrappedEnumEntityUseAction.class, WrappedEnumEntityUseAction.class, null);
    }

    private <T> StructureModifier<T> typed(Class<T> wrapper, Class<?> own, String serverName) {
        return modifier(t -> t == own || t == wrapper || t.getSimpleName().equals(serverName), v -> wrapper.cast(toWrapper(v, wrapper)), PacketContainer::toServer);
    }

    private <T> StructureModifier<T> modifier(java.util.function.Predicate<Class<?>> match, Function<Object, T> read, BiFunction<T, Class<?>, Object> write) {
        int[] slots = new int[types.length];
        int n = 0;
        for (int i = 0; i < types.length; i++) {
            if (match.test(types[i])) {
                slots[n++] = i;
            }
        }
        return new StructureModifier<>(this, Arrays.copyOf(slots, n), read, write);
    }

    private static Entity entity(World world, int id) {
        for (Entity e : world.getEntities()) {
            if (e.getEntityId() == id) {
                return e;
            }
        }
        for (Entity e : Bukkit.getOnlinePlayers()) {
            if (e.getEntityId() == id && e.getWorld() == world) {
                return e;
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toWrapper(Object raw, Class<?> wrapper) {
        if (raw == null || wrapper.isInstance(raw)) {
            return raw;
        }
        if (wrapper.isEnum() && raw instanceof Enum) {
            return sameEnum(wrapper, (Enum<?>) raw);
        }
        if (wrapper == ItemStack.class) {
            return craftItem("asBukkitCopy", raw);
        }
        if (wrapper == BlockPosition.class) {
            Object[] v = numbers(raw, int.class);
            return new BlockPosition((Integer) v[0], (Integer) v[1], (Integer) v[2]);
        }
        if (wrapper == Vector.class) {
            Object[] v = numbers(raw, double.class);
            return new Vector((Double) v[0], (Double) v[1], (Double) v[2]);
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toServer(Object value, Class<?> type) {
        if (value == null || type.isPrimitive() || type.isInstance(value)) {
            return value;
        }
        try {
            if (type.isEnum() && value instanceof Enum) {
                return sameEnum(type, (Enum<?>) value);
            }
            if (value instanceof ItemStack) {
                return craftItem("asNMSCopy", value);
            }
            if (value instanceof BlockPosition) {
                BlockPosition p = (BlockPosition) value;
                return type.getConstructor(int.class, int.class, int.class).newInstance(p.getX(), p.getY(), p.getZ());
            }
            if (value instanceof Vector) {
                Vector v = (Vector) value;
                return type.getConstructor(double.class, double.class, double.class).newInstance(v.getX(), v.getY(), v.getZ());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot convert " + value + " to " + type, e);
        }
        return value;
    }

    /** The constant of the same name; by order where the server's constants are obfuscated (a, b, c, ...). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object sameEnum(Class<?> type, Enum<?> value) {
        try {
            return Enum.valueOf((Class) type, value.name());
        } catch (IllegalArgumentException e) {
            return type.getEnumConstants()[value.ordinal()];
        }
    }

    private static Class<?> serverClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The server has no " + name, e);
        }
    }

    /** Converts an item with the running version's CraftItemStack (asNMSCopy / asBukkitCopy). */
    private static Object craftItem(String method, Object item) {
        try {
            for (Method m : serverClass("org.bukkit.craftbukkit." + CraftServer.VERSION + ".inventory.CraftItemStack").getMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes()[0].isInstance(item)) {
                    return m.invoke(null, item);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("Cannot convert " + item + " with " + method);
    }

    /** The first three instance fields of the given primitive type of a server object (superclass first). */
    private static Object[] numbers(Object raw, Class<?> primitive) {
        List<Field> list = new ArrayList<>();
        collect(raw.getClass(), list);
        Object[] out = new Object[3];
        int n = 0;
        try {
            for (Field f : list) {
                if (f.getType() == primitive && n < 3) {
                    out[n++] = f.get(raw);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("PacketContainer[").append(type);
        for (int i = 0; i < types.length; i++) {
            Object v = getField(i);
            b.append(i == 0 ? ": " : ", ").append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
        }
        return b.append(']').toString();
    }
}
