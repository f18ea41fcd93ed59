/*
 * Manages one player's viewing of a rendered entity. scheduleShow hides the player's inventory and
 * hands, marks them as viewing and renders. refresh hides them again, and finish undoes the
 * session.
 */
package ia.equipment;

import java.util.concurrent.atomic.AtomicBoolean;

import ia.nms.entity.ItemFrameChecker;
import item.PacketSender;
import org.bukkit.entity.Player;

public class ViewSession {
    public Player player;
    public EntityInstance renderer;
    public AtomicBoolean finished;

    public ViewSession(Player player, EntityInstance renderer) {
        this.player = player;
        this.renderer = renderer;
        this.finished = new AtomicBoolean();
    }

    public void scheduleShow(int delay) {
        PacketSender.hideInventory(this.player, true);
        PacketSender.hideHands(this.player, true);
        ItemFrameChecker.getInstance().setViewing(this.player, true);
        this.renderer.render();
        // The view packet goes out on a sync task only when the config has a view that is not
        // disabled. delay is passed to sendView, not to the scheduler.
        if (this.renderer.config.view != null) {
            if (!this.renderer.config.view.disabled) {
                SchedulerUtils.runSync(() -> {
                    PacketSender.sendView(this.player, delay);
                });
            }

        }
    }

    public void finish() {
        // Once finished is set, later calls return without sending packets.
        if (!this.finished.get()) {
            this.finished.set(true);
            ItemFrameChecker.getInstance().setViewing(this.player, false);
            PacketSender.resetCamera(this.player);
            PacketSender.showInventory(this.player, true);
            PacketSender.showHands(this.player, true);
            this.player.updateInventory();
        }
    }

    public void refresh() {
        PacketSender.hideInventory(this.player, true);
        PacketSender.hideHands(this.player, true);
    }
}
