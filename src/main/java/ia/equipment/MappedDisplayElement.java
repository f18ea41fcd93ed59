/*
 * Renders one numeric value as a single glyph taken from a map of fonts keyed by integer height.
 * findFont picks the entry whose key is nearest the current value. render then wraps that font's
 * text in spacing and offset padding via PaddingUtil, and renderBlank does the same for a blank
 * run of the font's width.
 */
package ia.equipment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MappedDisplayElement extends ElementBase {

	public final HashMap<Integer, Font> fontsByHeight;

	Font cachedFont;
	/**
	 * An exact float match against cachedHeight skips the scan.
	 */
	float cachedHeight;

	final int leftPad = 0;

	public MappedDisplayElement(String id, String key, String description, HashMap<Integer, Font> fontsByHeight,
			int offset, boolean defaultVisible, boolean showInCreative, boolean ignoresAir, boolean ignoresVehicle,
			int capacity, int label, int height, List worlds) {
		// The font stored under the label key is passed up as the base font, and the cell count is
		// fixed at 1.
		super(id, key, description, fontsByHeight.get(label), offset, 1, defaultVisible, showInCreative, ignoresAir, ignoresVehicle,
				capacity, label, height, worlds);
		this.fontsByHeight = fontsByHeight;
	}

	@Override
	public String render() {
		Font h = findFont(this.value);
		// A null font occurs only when fontsByHeight is empty; both renderers then return an empty
		// string.
		if (h == null)
			return "";
		String p = h.getText();
		// The padding nests: the spacing wrap sits inside the offset wrap. With leftPad at 0,
		// padString returns the text unchanged.
		p = PaddingUtil.padString(p, leftPad);
		p = PaddingUtil.padString(p, spacing);
		p = PaddingUtil.padString(p, offset);
		return p;
	}

	@Override
	public String renderBlank() {
		Font h = findFont(this.value);
		if (h == null)
			return "";
		// padRight on an empty string yields padding as wide as the font, so the blank keeps the
		// same footprint as the rendered glyph.
		String p = PaddingUtil.padRight("", h.getWidth());
		p = PaddingUtil.padString(p, leftPad);
		p = PaddingUtil.padString(p, spacing);
		p = PaddingUtil.padString(p, offset);
		return p;
	}

	// Picks the font whose key is closest to the value; the last lookup is cached
	public Font findFont(float val) {
		// The cache is never cleared, so entries added to or removed from fontsByHeight do not
		// change the result of repeated calls with the same value.
		if (cachedFont != null && cachedHeight == val) {
			return cachedFont;
		}
		float nearest = 0;
		Font nearestFont = null;

		for (Map.Entry<Integer, Font> e : fontsByHeight.entrySet()) {
			// Example: keys 10 and 20 with value 14 give differences 4 and 6, so 10 wins. At 15
			// both differ by 5, and the strict less-than keeps whichever key the HashMap yields
			// first.
			float diff = Math.abs(e.getKey() - val);
			if (nearestFont != null) {
				if (diff < nearest) {
					nearest = diff;
					nearestFont = e.getValue();
				}
			} else {
				nearest = diff;
				nearestFont = e.getValue();
			}
		}

		// When the map is empty, cachedFont stays null, so the next call scans again instead of
		// using the cache.
		cachedFont = nearestFont;
		cachedHeight = val;
		return nearestFont;
	}

}
