/*
 * Holds the state of one display element and decides when it may be shown. The constructor
 * resolves a list of world-name patterns into allow and deny lists once. isVisibleInWorld then
 * checks a world against those lists. isVisibleTo checks the enabled and visible flags plus the
 * player's game mode, air and vehicle state. Subclasses supply the text through render and
 * renderBlank, and copy or clone give duplicates of an element.
 */
package ia.equipment;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.entity.Player;

public abstract class AbstractDisplayElement extends BaseElement implements Cloneable {

    final Font font;
    final int cellCount;
    /**
     * setOffset changes offset, while initialOffset keeps the value passed to the constructor, so
     * getInitialOffset still returns the configured offset after later changes.
     */
    int offset;
    int initialOffset;
    /**
     * baseSpacing is set to 0 in the constructor and nothing shown changes it; spacing is the
     * adjustable value that setSpacing writes.
     */
    int baseSpacing;
    int spacing;
    /**
     * enabled starts false by Java default, so isVisibleTo returns false for every player until
     * setEnabled(true) is called; visible is set from defaultVisible at the end of the
     * constructor.
     */
    boolean visible, enabled;
    final boolean defaultVisible,
            showInCreative,
            ignoresAir,
            ignoresVehicle;
    private boolean allWorlds;
    private List allowedWorlds;
    private List deniedWorlds;

    public AbstractDisplayElement(String id, String key, Font font, int offset, int cellCount, boolean defaultVisible, boolean showInCreative, boolean ignoresAir, boolean ignoresVehicle, List worlds) {
        super(id, key);
        this.font = font;
        this.offset = offset;
        this.cellCount = cellCount;
        this.defaultVisible = defaultVisible;
        this.showInCreative = showInCreative;
        this.ignoresAir = ignoresAir;
        this.ignoresVehicle = ignoresVehicle;
        this.baseSpacing = 0;
        this.spacing = 0;
        this.initialOffset = offset;
        // A "*" anywhere in the list, or an empty list, turns filtering off. The two lists then
        // stay null, and isVisibleInWorld returns before it reads them.
        this.allWorlds = worlds.contains("*") || worlds.size() == 0;
        if (!allWorlds) {
            allowedWorlds = new ArrayList<>();
            deniedWorlds = new ArrayList<>();
            // Only worlds that are loaded when the constructor runs are matched, so a world loaded
            // later is in neither list.
            List<World> allWorlds = Bukkit.getWorlds();

            // Patterns: "name", "prefix*", and "!"-prefixed forms for exclusion
            for (World world : allWorlds) {
                // Each loaded world is tested against every pattern, so a world matching several
                // patterns is added once per match, which contains ignores. For "!nether*" the
                // star is stripped, then the bang, and every world whose name starts with "nether"
                // is denied.
                for (String worldName : (List<String>) worlds) {
                    if (worldName.endsWith("*")) {
                        worldName = worldName.substring(0, worldName.length() - 1);
                        if (worldName.startsWith("!")) {
                            worldName = worldName.substring(1);
                            if (world.getName().startsWith(worldName)) {
                                deniedWorlds.add(world);
                            }
                            continue;
                        }
                        if (world.getName().startsWith(worldName)) {
                            allowedWorlds.add(world);
                        }
                        continue;
                    }
                    if (worldName.startsWith("!")) {
                        worldName = worldName.substring(1);
                        if (world.getName().equals(worldName)) {
                            deniedWorlds.add(world);
                        }
                        continue;
                    }
                    if (world.getName().equals(worldName)) {
                        allowedWorlds.add(world);
                    }
                }
            }

        }

        // visible follows defaultVisible here, but the element is still hidden until enabled is
        // set.
        this.setVisible(defaultVisible);
    }

    public AbstractDisplayElement copy() {
        try {
            // Returns the superclass clone result cast to this type; if cloning is refused it
            // prints the stack trace and returns null, so callers must allow for null.
            return (AbstractDisplayElement) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isVisibleInWorld(World world) {
        if (allWorlds) return true;
        // A denial wins over an allowance. Example: with ["world", "!world"] the world named
        // "world" lands in both lists and is hidden.
        if (deniedWorlds.contains(world)) return false;
        if (allowedWorlds.contains(world)) return true;
        // allowedWorlds is empty when only exclusion patterns were given or when no allow pattern
        // matched a loaded world; every world not denied is then visible. Example: ["!lobby"]
        // shows "world" and hides "lobby". Once any allow pattern matched, unmatched worlds are
        // hidden.
        if (allowedWorlds.isEmpty() && !deniedWorlds.contains(world)) return true;
        return false;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getInitialOffset() {
        return initialOffset;
    }

    public int getOffset() {
        return offset;
    }

    public Font getFont() {
        return font;
    }

    public boolean isDefaultVisible() {
        return defaultVisible;
    }

    public boolean isShowInCreative() {
        return showInCreative;
    }

    public boolean isIgnoresAir() {
        return ignoresAir;
    }

    public boolean isIgnoresVehicle() {
        return ignoresVehicle;
    }

    public int getTotalWidth() {
        // Width is the cell count times the font's per-cell width, e.g. 10 cells with a width of 8
        // give 80.
        return this.cellCount * this.font.getWidth();
    }

    public abstract String render();

    public abstract String renderBlank();

    public int getBaseSpacing() {
        return baseSpacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public boolean isVisibleTo(Player player) {
        if (!enabled) return false;
        // Spectators never see the element, and creative players see it only with showInCreative.
        // The air check passes only at full air, so a player with 200 of 300 air hides it unless
        // ignoresAir is set. Riding any vehicle hides it unless ignoresVehicle is set.
        return visible && player.getGameMode() != GameMode.SPECTATOR && (showInCreative || player.getGameMode() != GameMode.CREATIVE) && (ignoresAir || player.getRemainingAir() >= player.getMaximumAir()) && (ignoresVehicle || !player.isInsideVehicle());
    }

    /**
     * clone routes to copy, whose super.clone() call reaches the superclass method and not this
     * override, so the two do not recurse.
     */
    @Override
    public Object clone() {
        return copy();
    }

}
