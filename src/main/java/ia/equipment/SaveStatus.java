/*
 * Result of ChunkFluidData.unloadIfIdle: whole region saved, or expired chunks only.
 */
package ia.equipment;

public enum SaveStatus {
    SAVED,
    SAVED_CHUNK
}
