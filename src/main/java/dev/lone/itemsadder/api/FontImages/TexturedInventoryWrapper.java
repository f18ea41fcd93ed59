/*
 * Creates a Bukkit inventory with a placeholder title and builds an Adventure Component title from
 * font-image characters plus an optional vanilla title padded into place. showInventory sends that
 * component as the title and then opens the inventory. The public constructors delegate either to
 * the private multi-image constructor or to the two single-image constructors, and the deprecated
 * ones supply default offsets of 16 and -16. The static setPlayerInventoryTexture methods retitle
 * the player's currently open view without creating an inventory.
 */
package dev.lone.itemsadder.api.FontImages;

import ia.equipment.PaddingUtil;
import ia.nms.inventory.InventoryTitleSender;
import ia.nms.text.ComponentUtils;

import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TexturedInventoryWrapper
{
    private final Inventory internal;
    /**
     * The title built by the constructor and sent by showInventory; it is package-private and
     * replaced as the title is assembled.
     */
    Component component;

    public TexturedInventoryWrapper(@Nullable InventoryHolder holder, int size,
                                    String customVanillaTitle,
                                    int startingLeftOffset,
                                    int extraOffsetLeft,
                                    FontImageWrapper... fontImages)
    {
        // A null inventoryType makes the private constructor pick the size branch.
        this(holder, null, size, customVanillaTitle, startingLeftOffset, extraOffsetLeft, fontImages);
    }

    public TexturedInventoryWrapper(@Nullable InventoryHolder holder, @NotNull InventoryType inventoryType,
                                    String customVanillaTitle,
                                    int startingLeftOffset,
                                    int extraOffsetLeft,
                                    FontImageWrapper... fontImages)
    {
        // The size of 0 is ignored, because a non-null inventoryType is checked first.
        this(holder, inventoryType, 0, customVanillaTitle, startingLeftOffset, extraOffsetLeft, fontImages);
    }

    public TexturedInventoryWrapper(@Nullable InventoryHolder holder, int size, int extraOffsetLeft,
                                    FontImageWrapper... fontImages)
    {
        // A null title means no vanilla text is appended, so the startingLeftOffset of 0 has no
        // effect.
        this(holder, size, null, 0, extraOffsetLeft, fontImages);
    }

    public TexturedInventoryWrapper(@Nullable InventoryHolder holder, @NotNull InventoryType inventoryType, int extraOffsetLeft,
                                    FontImageWrapper... fontImages)
    {
        this(holder, inventoryType, 0, null, 0, extraOffsetLeft, fontImages);
    }

    private TexturedInventoryWrapper(@Nullable InventoryHolder holder, InventoryType inventoryType, int size,
                                     String customVanillaTitle,
                                     int startingLeftOffset,
                                     int extraOffsetLeft,
                                     FontImageWrapper... fontImages)
    {
        // inventoryType wins over size; with a null type and a size of 0 or less, the inventory
        // falls back to 9 * 6 = 54 slots.
        if (inventoryType != null)
        {
            // The Bukkit title is only a placeholder; the visible title is the component sent
            // later by showInventory.
            this.internal = Bukkit.createInventory(holder, inventoryType, "IA_CUST_GUI");
        }
        else if (size > 0)
        {
            this.internal = Bukkit.createInventory(holder, size, "IA_CUST_GUI");
        }
        else
        {
            this.internal = Bukkit.createInventory(holder, 9 * 6, "IA_CUST_GUI");
        }
        // An empty root styled not italic and with the default color, so the appended image
        // characters inherit that style under Adventure's parent-to-child style rules.
        component = Component.text("");
        component = component.style(builder -> {
                    builder.decoration(TextDecoration.ITALIC, false);
                    builder.color(ComponentUtils.DEFAULT_COLOR);
                }
        );
        // Widths add up across images, for example 176 + 10 = 186, and this sum positions the
        // vanilla title below.
        int totalWidth = 0;
        for (FontImageWrapper fontImage : fontImages)
        {
            totalWidth += fontImage.getInternal().getWidth();
            component = component.append(Component.text(fontImage.getInternal().getCharacter()));
        }
        // The extraOffsetLeft padding is applied to the whole run of image characters at once.
        component = PaddingUtil.padComponent(component, extraOffsetLeft);

        if (customVanillaTitle != null && !customVanillaTitle.isEmpty())
        {
            Component customComponent = ComponentUtils.parse(customVanillaTitle);
            // Offset = -totalWidth + extraOffsetLeft + startingLeftOffset; for example, width 176
            // with offsets -16 and 16 gives -176, cancelling the images' total width.
            Component paddedComponent = PaddingUtil.padComponent(customComponent, -totalWidth + extraOffsetLeft + startingLeftOffset);
            component = component.append(paddedComponent);
        }
    }

    public TexturedInventoryWrapper(@Nullable InventoryHolder holder, @NotNull InventoryType inventoryType,
                                    String customVanillaTitle, FontImageWrapper fontImage, int startingLeftOffset,
                                    int extraOffsetLeft)
    {
        // This single-image path builds its title on its own: it parses a white color code plus
        // the padded character string instead of styling an empty root.
        this.internal = Bukkit.createInventory(holder, inventoryType, "IA_CUST_GUI");
        this.component = ComponentUtils.parse(ChatColor.WHITE +
                PaddingUtil.padString(fontImage.getInternal().getCharacter(), extraOffsetLeft));
        if (customVanillaTitle != null && !customVanillaTitle.isEmpty())
        {
            Component customComponent = ComponentUtils.parse(customVanillaTitle);
            // The same offset formula as the multi-image path, but with this one image's width.
            Component paddedComponent = PaddingUtil.padComponent(customComponent, -fontImage.getInternal().getWidth() + extraOffsetLeft + startingLeftOffset);
            this.component = this.component.append(paddedComponent);
        }
    }

    public TexturedInventoryWrapper(@Nullable InventoryHolder holder, int size, String customVanillaTitle, FontImageWrapper fontImage, int startingLeftOffset,
                                    int extraOffsetLeft)
    {
        // Size is passed straight to Bukkit here, with none of the 54-slot fallback of the private
        // constructor.
        this.internal = Bukkit.createInventory(holder, size, "IA_CUST_GUI");
        this.component = ComponentUtils.parse(ChatColor.WHITE +
                PaddingUtil.padString(fontImage.getInternal().getCharacter(), extraOffsetLeft));
        if (customVanillaTitle != null && !customVanillaTitle.isEmpty())
        {
            Component customComponent = ComponentUtils.parse(customVanillaTitle);
            Component paddedComponent = PaddingUtil.padComponent(customComponent, -fontImage.getInternal().getWidth() + extraOffsetLeft + startingLeftOffset);
            this.component = this.component.append(paddedComponent);
        }
    }

    public TexturedInventoryWrapper(@Nullable InventoryHolder holder, int size, FontImageWrapper fontImage, int extraOffsetLeft)
    {
        // A null title leaves only the padded image, so startingLeftOffset 0 never applies.
        this(holder, size, null, fontImage, 0, extraOffsetLeft);
    }

    @Deprecated
    public TexturedInventoryWrapper(@Nullable InventoryHolder holder, @NotNull InventoryType inventoryType,
                                    String customVanillaTitle,
                                    FontImageWrapper fontImage)
    {
        // With the defaults, the title offset is -width + (-16) + 16 = -width.
        this(holder, inventoryType, customVanillaTitle, fontImage, 16, -16);
    }

    @Deprecated
    public TexturedInventoryWrapper(@Nullable InventoryHolder holder, @NotNull InventoryType inventoryType,
                                    String customVanillaTitle,
                                    FontImageWrapper fontImage,
                                    int startingLeftOffset)
    {
        this(holder, inventoryType, customVanillaTitle, fontImage, startingLeftOffset, -16);
    }

    @Deprecated
    public TexturedInventoryWrapper(@Nullable InventoryHolder holder, int size,
                                    String customVanillaTitle,
                                    FontImageWrapper texture)
    {
        // The same 16 and -16 defaults as the type-based deprecated constructor, applied to a
        // sized inventory.
        this(holder, size, customVanillaTitle, texture, 16, -16);
    }

    @Deprecated
    public TexturedInventoryWrapper(@Nullable InventoryHolder holder, int size,
                                    String customVanillaTitle,
                                    FontImageWrapper texture,
                                    int startingLeftOffset)
    {
        this(holder, size, customVanillaTitle, texture, startingLeftOffset, -16);
    }

    public static void setPlayerInventoryTexture(Player player,
                                                 FontImageWrapper texture, String customVanillaTitle)
    {
        setPlayerInventoryTexture(player, texture, customVanillaTitle, 16, -16);
    }

    public static void setPlayerInventoryTexture(Player player,
                                                 FontImageWrapper texture)
    {
        setPlayerInventoryTexture(player, texture, null, 16, -16);
    }

    public static void setPlayerInventoryTexture(Player player,
                                                 FontImageWrapper texture,
                                                 int startingOffsetLeft)
    {
        setPlayerInventoryTexture(player, texture, null, startingOffsetLeft, -16);
    }

    public static void setPlayerInventoryTexture(Player player,
                                                 FontImageWrapper texture,
                                                 String customVanillaTitle,
                                                 int startingOffsetLeft,
                                                 int extraLeftOffset)
    {
        // A null title reuses the text of the open view's current title; an empty string is not
        // null and is parsed as is.
        if (customVanillaTitle == null)
        {
            customVanillaTitle = player.getOpenInventory().getTitle();
        }
        Component customComponent = Component.text(ChatColor.WHITE + PaddingUtil.padString(texture.getInternal().getCharacter(), extraLeftOffset));
        // For example, width 176 with startingOffsetLeft 16 and extraLeftOffset -16 gives an
        // offset of -176.
        Component paddedComponent = PaddingUtil.padComponent(ComponentUtils.parse(customVanillaTitle),
                -texture.getInternal().getWidth() + extraLeftOffset + startingOffsetLeft);
        customComponent = customComponent.append(paddedComponent);
        // Only the title is sent; no inventory is opened or changed.
        InventoryTitleSender.send(player, customComponent);
    }

    @Deprecated
    public Inventory getInternal()
    {
        return internal;
    }

    public void showInventory(Player player)
    {
        // The title is sent before openInventory, and the inventory itself still carries the
        // placeholder title.
        InventoryTitleSender.send(player, component);
        player.openInventory(internal);
    }
}
