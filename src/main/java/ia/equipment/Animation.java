/*
 * Holds one parsed animation. The constructor derives the short id and the tick duration from the
 * full name and the length in seconds. Setters then fill in bone tracks, sound and particle
 * frames, hidden equipment and cancel conditions after construction. Until a setter replaces them,
 * the lists are empty rather than null.
 */
package ia.equipment;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * One animation of an entity model: a keyframe per tick for each animated bone, plus the sounds
 * and particles of each tick. Emote settings come from the content config.
 */
public class Animation {
    public final String name;
    /** The name without its "animation.model." prefix. */
    public final String id;
    public final String loopMode;
    public final String type;
    public final double length;
    /** In ticks. */
    public final double duration;
    public final double loopStart;
    public final double loopEnd;
    public boolean canPlayerMove;
    public boolean hideHelmet, hideMainHand, hideOffHand;
    public boolean stopOnSneak, stopWhenDamaged, stopWhenAttacking, cancelInAir;
    /**
     * Collections.emptyList is immutable, so tracks must be supplied through setBoneTracks, not
     * added to this list.
     */
    public List boneTracks = Collections.emptyList();
    public LinkedList soundFrames = new LinkedList();
    public LinkedList particleFrames = new LinkedList();

    public Animation(String name, String loopMode, boolean canPlayerMove, String type, double length, double loopStart, double loopEnd) {
        this.name = name;
        // Keeps the text after the last dot, so "animation.model.wave" gives "wave"; a name with
        // no dot is kept whole, because lastIndexOf returns -1.
        this.id = name.substring(name.lastIndexOf('.') + 1);
        this.loopMode = loopMode;
        this.canPlayerMove = canPlayerMove;
        this.type = type;
        this.length = length;
        // Seconds times 20 ticks per second: a length of 1.5 gives 30 ticks.
        this.duration = length * 20;
        this.loopStart = loopStart;
        this.loopEnd = loopEnd;
    }

    /** "hold" keeps the last frame once played. */
    public boolean isHolding() {
        return "hold".equals(loopMode);
    }

    public int getFrameCount() {
        // Rounds the tick duration but never returns fewer than one frame: 0 or 0.4 gives 1, and
        // 30.6 gives 31.
        return (int) Math.max(1, Math.round(duration));
    }

    public void setBoneTracks(List boneTracks) {
        this.boneTracks = boneTracks;
    }

    public void setEffects(LinkedList soundFrames, LinkedList particleFrames) {
        this.soundFrames = soundFrames;
        this.particleFrames = particleFrames;
    }

    public void setHiddenEquipment(boolean helmet, boolean mainHand, boolean offHand) {
        this.hideHelmet = helmet;
        this.hideMainHand = mainHand;
        this.hideOffHand = offHand;
    }

    public void setCanPlayerMove(boolean canPlayerMove) {
        this.canPlayerMove = canPlayerMove;
    }

    public void setCancelConditions(boolean sneak, boolean damaged, boolean attacking, boolean inAir) {
        this.stopOnSneak = sneak;
        this.stopWhenDamaged = damaged;
        this.stopWhenAttacking = attacking;
        this.cancelInAir = inAir;
    }
}
