/*
 * A particle emitted from a locator bone during an animation frame. The particle type is resolved
 * once from its name; an unknown name is logged and leaves particle null, which makes each spawn
 * method do nothing. play and spawnAt send it to each player in the location's world closer than
 * 32 blocks, spawnFor to one given player.
 */
package ia.equipment;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

public class ParticleEffect extends Effect {
   public Bone locator;
   public Particle particle;
   public float speed;
   public int count;
   float deltaX;
   float deltaY;
   float deltaZ;

   public ParticleEffect(Bone locator, String particleName, float speed, int count, float deltaX, float deltaY, float deltaZ) {
      this.locator = locator;
      this.particle = ia.nms.particle.ParticleRegistry.getResolver().resolve(particleName);
      if (this.particle == null) {
         // locator must not be null here, since its id goes into the message; EntityModel only
         // builds effects for locators it found.
         Logger.error("Unknown particle '" + particleName + "' for locator " + locator.getNamespacedID());
      }

      this.speed = speed;
      this.count = count;
      this.deltaX = deltaX;
      this.deltaY = deltaY;
      this.deltaZ = deltaZ;
   }

   @Override
   public void play(Location location) {
      if (this.particle != null) {
         List<Player> players = location.getWorld().getPlayers();
         Iterator<Player> iterator = players.iterator();

         while(iterator.hasNext()) {
            Player player = iterator.next();
            if (location.distance(player.getLocation()) < 32.0D) {
               player.spawnParticle(this.particle, location, this.count, this.deltaX, this.deltaY, this.deltaZ, this.speed);
            }
         }

      }
   }

   /**
    * The range check measures from location, while the particle appears at x, y, z.
    */
   public void spawnAt(Location location, double x, double y, double z) {
      if (this.particle != null) {
         List<Player> players = location.getWorld().getPlayers();
         Iterator<Player> iterator = players.iterator();

         while(iterator.hasNext()) {
            Player player = iterator.next();
            if (location.distance(player.getLocation()) < 32.0D) {
               player.spawnParticle(this.particle, x, y, z, this.count, this.deltaX, this.deltaY, this.deltaZ, this.speed);
            }
         }

      }
   }

   public void spawnFor(Player player, double x, double y, double z) {
      if (this.particle != null) {
         player.spawnParticle(this.particle, x, y, z, this.count, this.deltaX, this.deltaY, this.deltaZ, this.speed);
      }
   }
}
