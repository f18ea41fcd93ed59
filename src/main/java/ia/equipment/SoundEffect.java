/*
 * A named sound with volume and pitch, played at a location on the MASTER category to each player
 * in that world closer than 64 blocks.
 */
package ia.equipment;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

public class SoundEffect extends Effect {
   public String soundName;
   public float volume;
   public float pitch;

   public SoundEffect(String soundName, float volume, float pitch) {
      this.soundName = soundName;
      this.volume = volume;
      this.pitch = pitch;
   }

   @Override
   public void play(Location location) {
      List<Player> players = location.getWorld().getPlayers();
      Iterator<Player> iterator = players.iterator();

      while(iterator.hasNext()) {
         Player player = iterator.next();
         if (location.distance(player.getLocation()) < 64.0D) {
            player.playSound(location, this.soundName, SoundCategory.MASTER, this.volume, this.pitch);
         }
      }

   }
}
