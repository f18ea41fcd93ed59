package ia.equipment;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

/**
 * The place and break sounds of a custom block or furniture item.
 */
public class PlacedBlockSound {
    public final CustomItem item;
    /**
     * place and broken stay unset until playPlace or playBreak is called. Playing an unset entry
     * does nothing.
     */
    private final SoundEntry place = new SoundEntry();
    private final SoundEntry broken = new SoundEntry();

    public PlacedBlockSound(CustomItem item) {
        this.item = item;
    }

    /** Sets the sound played when the item is placed. */
    public void playPlace(String name, float volume, float pitch) {
        place.set(name, volume, pitch);
    }

    /** Sets the sound played when the placed item is broken. */
    public void playBreak(String name, float volume, float pitch) {
        broken.set(name, volume, pitch);
    }

    public SoundEntry getPlaceSound() {
        return place;
    }

    public void play(Location location) {
        place.play(location);
    }

    /**
     * The player is not used. The world plays the sound to everyone near the location.
     */
    public void onFurnitureRemoved(Player player, Location location) {
        broken.play(location);
    }

    public static class SoundEntry {
        String name;
        /**
         * The defaults of 1 apply only until set is called, since set overwrites all three values.
         */
        float volume = 1f;
        float pitch = 1f;

        void set(String name, float volume, float pitch) {
            this.name = name;
            this.volume = volume;
            this.pitch = pitch;
        }

        public boolean isSet() {
            return name != null;
        }

        /** A name of the Sound enum (BLOCK_STONE_PLACE) or a resource-pack sound key. */
        void play(Location location) {
            if (name == null) return;
            try {
                // Sound.valueOf needs the exact constant name. Anything else throws and is played
                // as a custom sound key.
                location.getWorld().playSound(location, Sound.valueOf(name), SoundCategory.BLOCKS, volume, pitch);
            } catch (IllegalArgumentException e) {
                location.getWorld().playSound(location, name, SoundCategory.BLOCKS, volume, pitch);
            }
        }
    }
}
