package ia.equipment;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

/**
 * A trade machine of a custom item (block or furniture): a merchant with the configured trades,
 * open to the players holding its permission.
 */
public abstract class CustomBlockBase extends MobComponent {
    private final String permission;
    public String title;
    public final List<MerchantRecipe> trades = new ArrayList<>();

    public CustomBlockBase(CustomItem item, String permission) {
        super(item);
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    public void open(Player player) {
        // Without a title, the merchant window shows the item's namespaced id.
        Merchant merchant = Bukkit.createMerchant(title != null ? title : item.getNamespacedID());
        // The merchant gets its own list, so later changes to trades don't reach an open window.
        // The MerchantRecipe objects themselves are shared.
        merchant.setRecipes(new ArrayList<>(trades));
        player.openMerchant(merchant, true);
    }
}
