// Stand-in for ProtocolLib's StructureModifier: reads and writes, by index, the fields of one kind of a packet
// (see PacketContainer); write returns the modifier so calls chain.
package com.comphenix.protocol.reflect;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.comphenix.protocol.events.PacketContainer;

public class StructureModifier<T> {
    private final PacketContainer packet;
    private final int[] slots;
    private final Function<Object, T> reader;
    private final BiFunction<T, Class<?>, Object> writer;

    public StructureModifier(PacketContainer packet, int[] slots, Function<Object, T> reader, BiFunction<T, Class<?>, Object> writer) {
        this.packet = packet;
        this.slots = slots;
        this.reader = reader;
        this.writer = writer;
    }

    public int size() {
        return slots.length;
    }

    public T read(int index) {
        return reader.apply(packet.getField(slot(index)));
    }

    /** Like read, but null when there is no such field. */
    public T readSafely(int index) {
        return index >= 0 && index < slots.length ? read(index) : null;
    }

    public StructureModifier<T> write(int index, T value) {
        int slot = slot(index);
        packet.setField(slot, writer.apply(value, packet.fieldType(slot)));
        return this;
    }

    private int slot(int index) {
        if (index < 0 || index >= slots.length) {
            // Throws IndexOutOfBoundsException here; ProtocolLib throws its FieldAccessException.
            throw new IndexOutOfBoundsException("Field index " + index + " is out of bounds for length " + slots.length + " in " + packet.getType());
        }
        return slots[index];
    }
}
