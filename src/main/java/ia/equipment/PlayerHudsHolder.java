/*
 * Per-player HUD that keeps display elements in insertion order, with the interactive ones
 * (ElementBase) also in their own list and maps. composeText concatenates each element's render,
 * or its blank render when hidden, and pads the result to getTotalWidth. updateActionBar sends
 * that text through MessageSender and reuses the last built component while the text is unchanged.
 * The lists are copy-on-write, so iteration tolerates concurrent adds; the id maps are plain
 * HashMaps.
 */
package ia.equipment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dev.lone.itemsadder.HudAccessChecker;
import ia.nms.message.MessageSender;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class PlayerHudsHolder {
	final Player player;

	public final List<AbstractDisplayElement> elements;
	public final List<ElementBase> interactives;
	public final HashMap<String, AbstractDisplayElement> elementsById;
	public final HashMap<String, ElementBase> interactivesById;
	private String lastText;
	private Object lastComponent;

	public AbstractDisplayElement getElement(String name) {
		return elementsById.get(name);
	}

	public ElementBase getInteractive(String name) {
		return interactivesById.get(name);
	}

	/**
	 * A second element with the same namespaced id replaces the map entry, but both stay in the
	 * lists.
	 */
	public void addElement(AbstractDisplayElement element) {
		this.elements.add(element);
		this.elementsById.put(element.getNamespacedID(), element);
		if (element instanceof ElementBase) {
			this.interactives.add((ElementBase) element);
			this.interactivesById.put(element.getNamespacedID(), (ElementBase) element);
		}
	}

	/**
	 * Element i gets minus the sum of widths before it: widths 10, 20, 30 give spacings -10 and
	 * -30 to the second and third, and the first is left untouched.
	 */
	public void recalculateOffsets() {
		if (this.elements.size() > 1) {
			int offset;

			// Each element is shifted back by the widths of all elements before it
			for (int i = 1; i < elements.size(); i++) {
				offset = 0;

				for (int j = 0; j < i; j++) {
					offset -= elements.get(j).getTotalWidth();
				}

				elements.get(i).setSpacing(offset);
			}
		}
	}

	public String composeText() {
		StringBuilder stringBuilder = new StringBuilder();

		for (AbstractDisplayElement element : elements) {
			if (element.isVisibleTo(this.player)) {
				stringBuilder.append(element.render());
			} else {
				// Hidden elements still take up their blank width, so later elements keep their
				// spacing.
				stringBuilder.append(element.renderBlank());
			}
		}

		return new StringBuilder(PaddingUtil.padString(stringBuilder.toString(), this.getTotalWidth())).toString();
	}

	public int getTotalWidth() {
		float width = 0.0F;

		for (AbstractDisplayElement element : elements) {
			width += element.getTotalWidth();
		}

		// The cast binds before the division, so a total of 15.7 becomes 15 and then 7 by integer
		// division.
		return (int) width / 2;
	}

	public void updateActionBar() {
		String text = this.composeText();
		// Empty or single-space text is not sent, so an all-blank HUD leaves the action bar as it
		// is.
		if (text == null || text.length() == 0 || text.equals(" ")) return;

		// Reuse the cached component while the text is unchanged
		if (text.equals(this.lastText)) {
			MessageSender.sendActionBar(this.player, this.lastComponent);
		} else {
			this.lastText = text;
			this.lastComponent = MessageSender.createActionBar(text);
			MessageSender.sendActionBar(this.player, this.lastComponent);
		}
	}

	public void clearActionBar() {
		MessageSender.clearActionBar(this.player);
	}

	public BaseComponent toComponent() {
		// Only the first component from the legacy-text parse is returned.
		return TextComponent.fromLegacyText(this.composeText())[0];
	}

	public PlayerHudsHolder(Player player) {
		this.elements = new CopyOnWriteArrayList<>();
		this.interactives = new CopyOnWriteArrayList<>();
		this.elementsById = new HashMap<>();
		this.interactivesById = new HashMap<>();
		this.player = player;
	}

	public void updateVisibility() {
		for (AbstractDisplayElement element : elements) {
			element.setVisible(element.isVisibleInWorld(player.getWorld()));
		}
	}

	public void refreshValues() {
		for (AbstractDisplayElement element : elements) {
			element.setEnabled(HudAccessChecker.isEnabledFor(player, element));
		}
	}

	/**
	 * Linear scan matching getId, whereas interactivesById is keyed by getNamespacedID.
	 */
	public ElementBase findInteractive(String id) {
		for (ElementBase interactive : this.interactives) {
			if (interactive.getId().equals(id)) {
				return interactive;
			}
		}

		return null;
	}
}
