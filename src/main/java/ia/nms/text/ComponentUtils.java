/*
 * Routes every conversion through BungeeCord chat components: legacy and JSON text are parsed into
 * Bungee parts and rebuilt as Adventure components, and Adventure components go back to Bungee
 * before JSON serialization. The conversions walk the tree recursively, carrying text or
 * translation key, colour, five decorations, font and children.
 */
package ia.nms.text;

import lonelibs.net.kyori.adventure.key.Key;
import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.TextComponent;
import lonelibs.net.kyori.adventure.text.TranslatableComponent;
import lonelibs.net.kyori.adventure.text.format.NamedTextColor;
import lonelibs.net.kyori.adventure.text.format.TextColor;
import lonelibs.net.kyori.adventure.text.format.TextDecoration;

import java.awt.Color;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

/**
 * Text components between legacy text (section-sign codes), JSON text and Adventure components.
 */
public final class ComponentUtils {
    /**
     * White, so font glyphs are drawn in their own colours.
     */
    public static final TextColor DEFAULT_COLOR = NamedTextColor.WHITE;

    private ComponentUtils() {
    }

    public static Component parse(String legacy) {
        // fromLegacyText yields an array of parts, appended in order as children of an empty root.
        return fromBungee(net.md_5.bungee.api.chat.TextComponent.fromLegacyText(legacy));
    }

    public static Component fromJson(String json) {
        return fromBungee(ComponentSerializer.parse(json));
    }

    public static String toJson(Component component) {
        // Only text, translation key, colour, decorations, font and children are copied by
        // toBungee, so other styling such as click or hover events does not reach the JSON.
        return ComponentSerializer.toString(toBungee(component));
    }

    public static String legacyToJson(String legacy) {
        // Serializes the parsed Bungee parts directly, without the Adventure round trip, so none
        // of their data is dropped by that conversion.
        return ComponentSerializer.toString(net.md_5.bungee.api.chat.TextComponent.fromLegacyText(legacy));
    }

    public static String jsonToLegacy(String json) {
        return BaseComponent.toLegacyText(ComponentSerializer.parse(json));
    }

    /**
     * Item text is shown in italics unless it says otherwise; this makes it upright.
     */
    public static Component normalize(Component component) {
        // decorationIfAbsent leaves an explicit italic, true or false, untouched and sets only
        // this component's own style.
        return component.decorationIfAbsent(TextDecoration.ITALIC, TextDecoration.State.FALSE);
    }

    /**
     * The component as chat text a packet carries (see MessageSender).
     */
    public static Object toPacketComponent(Component component) {
        return com.comphenix.protocol.wrappers.WrappedChatComponent.fromJson(toJson(component));
    }

    private static Component fromBungee(BaseComponent[] parts) {
        Component result = Component.empty();
        for (BaseComponent part : parts)
            result = result.append(fromBungee(part));
        return result;
    }

    private static Component fromBungee(BaseComponent b) {
        // A part that is neither translatable nor plain text, such as a score or selector, becomes
        // empty text but keeps its style and children.
        Component c = b instanceof net.md_5.bungee.api.chat.TranslatableComponent
                ? Component.translatable(((net.md_5.bungee.api.chat.TranslatableComponent) b).getTranslate())
                : Component.text(b instanceof net.md_5.bungee.api.chat.TextComponent ? ((net.md_5.bungee.api.chat.TextComponent) b).getText() : "");
        // getColorRaw is null when the part inherits its colour; the mask drops the alpha byte of
        // the AWT colour, e.g. opaque red 0xFFFF0000 gives 0xFF0000.
        if (b.getColorRaw() != null && b.getColorRaw().getColor() != null)
            c = c.color(TextColor.color(b.getColorRaw().getColor().getRGB() & 0xFFFFFF));
        // The raw getters return null when unset, so only decorations the part sets itself are
        // copied and the rest stay inherited.
        c = decorate(c, TextDecoration.BOLD, b.isBoldRaw());
        c = decorate(c, TextDecoration.ITALIC, b.isItalicRaw());
        c = decorate(c, TextDecoration.UNDERLINED, b.isUnderlinedRaw());
        c = decorate(c, TextDecoration.STRIKETHROUGH, b.isStrikethroughRaw());
        c = decorate(c, TextDecoration.OBFUSCATED, b.isObfuscatedRaw());
        if (b.getFontRaw() != null)
            c = c.font(Key.key(b.getFontRaw()));
        // Extras are converted recursively and appended in order, keeping the tree shape.
        if (b.getExtra() != null)
            for (BaseComponent extra : b.getExtra())
                c = c.append(fromBungee(extra));
        return c;
    }

    private static Component decorate(Component c, TextDecoration decoration, Boolean value) {
        return value == null ? c : c.decoration(decoration, value);
    }

    private static BaseComponent toBungee(Component c) {
        BaseComponent b = c instanceof TranslatableComponent
                ? new net.md_5.bungee.api.chat.TranslatableComponent(((TranslatableComponent) c).key())
                : new net.md_5.bungee.api.chat.TextComponent(c instanceof TextComponent ? ((TextComponent) c).content() : "");
        if (c.color() != null) {
            // A named colour stays named: servers before 1.16 know no hex colours.
            NamedTextColor named = NamedTextColor.namedColor(c.color().value());
            b.setColor(named != null ? ChatColor.of(NamedTextColor.NAMES.key(named)) : ChatColor.of(new Color(c.color().value())));
        }
        b.setBold(state(c.decoration(TextDecoration.BOLD)));
        b.setItalic(state(c.decoration(TextDecoration.ITALIC)));
        b.setUnderlined(state(c.decoration(TextDecoration.UNDERLINED)));
        b.setStrikethrough(state(c.decoration(TextDecoration.STRIKETHROUGH)));
        b.setObfuscated(state(c.decoration(TextDecoration.OBFUSCATED)));
        if (c.font() != null)
            b.setFont(c.font().asString());
        for (Component child : c.children())
            b.addExtra(toBungee(child));
        return b;
    }

    private static Boolean state(TextDecoration.State state) {
        // TRUE maps to true, FALSE to false and NOT_SET to null, which the Bungee setters treat as
        // unset rather than forcing false.
        return state == TextDecoration.State.NOT_SET ? null : state == TextDecoration.State.TRUE;
    }
}
