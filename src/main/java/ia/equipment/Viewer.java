package ia.equipment;

import com.viaversion.viaversion.api.Via;

import dev.lone.itemsadder.Main;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A player who sees a model (an EntityInstance) and gets its packets.
 */
public class Viewer {
    public final Player player;
    public final EntityInstance instance;
    /**
     * The model is hidden from this player (not spawned on its client).
     */
    public boolean hidden;
    /**
     * Blocks between the player and the model, as of the last updatePosition().
     */
    public double distance;
    /**
     * The protocol number of the player's client as ViaVersion tells it; -1 without ViaVersion
     * (every client speaks the server's own).
     */
    public int protocol;
    /**
     * Only ever counts up; isValid needs at least one tick.
     */
    private volatile int ticks;

    public Viewer(Player player, EntityInstance instance) {
        this.player = player;
        this.instance = instance;
        // Read once, when the viewer is created.
        this.protocol = Main.hasViaVersion ? Via.getAPI().getPlayerVersion(player.getUniqueId()) : -1;
    }

    public void tick() {
        ticks++;
    }

    public void updatePosition() {
        Location at = instance.getLocation();
        // Another world counts as infinitely far, so receivesMovement is false there;
        // Location.distance would throw across worlds.
        distance = at.getWorld() == player.getWorld() ? at.distance(player.getLocation()) : Double.MAX_VALUE;
    }

    /**
     * Online, shown the model, and ticked once since it was added (so its client tracks it).
     */
    public boolean isValid() {
        return player.isOnline() && !hidden && ticks > 0;
    }

    /**
     * These names all answer isValid().
     */
    public boolean isReady() {
        return isValid();
    }

    public boolean isActive() {
        return isValid();
    }

    public boolean isOnline() {
        return isValid();
    }

    /**
     * Metadata goes to every valid viewer, whatever its distance.
     */
    public boolean receivesMetadata() {
        return isValid();
    }

    public boolean canReceiveMetadata() {
        return receivesMetadata();
    }

    public boolean canSeeMetadata() {
        return receivesMetadata();
    }

    public boolean shouldReceiveMetadata() {
        return receivesMetadata();
    }

    public boolean shouldSendMetadata() {
        return receivesMetadata();
    }

    /**
     * Moves are sent only within the model's view range.
     */
    public boolean receivesMovement() {
        // Uses the distance of the last updatePosition(); before the first one it is 0, so every
        // valid viewer gets moves.
        return isValid() && distance <= instance.viewRange;
    }

    public boolean canReceiveMovement() {
        return receivesMovement();
    }

    public boolean canSeeMovement() {
        return receivesMovement();
    }

    public boolean shouldReceiveMovement() {
        return receivesMovement();
    }

    public boolean shouldSendPosition() {
        return receivesMovement();
    }

    /**
     * The client speaks another protocol than the server's (ViaVersion translates its packets).
     */
    public boolean isOtherProtocol(int serverProtocol) {
        // Always false without ViaVersion, since protocol is then -1.
        return protocol != -1 && protocol != serverProtocol;
    }

    /**
     * These names all answer isOtherProtocol.
     */
    public boolean hasProtocol(int serverProtocol) {
        return isOtherProtocol(serverProtocol);
    }

    public boolean checkProtocol(int serverProtocol) {
        return isOtherProtocol(serverProtocol);
    }

    public boolean usesProtocol(int serverProtocol) {
        return isOtherProtocol(serverProtocol);
    }
}
