/*
 * Sets the durability of the item in the executing player's main hand to a given integer. It turns
 * away non-player senders, players without the ia.admin.iadurability node, and item types
 * AnvilCosts does not treat as durable. Items that ItemRepairUtil does not report as unbreakable
 * go through AnvilCosts.setDurability. The rest get their damage set directly, followed by a lore
 * update and an item refresh.
 */
package ia.equipment;

import dev.lone.itemsadder.HudAccessChecker;
import dev.lone.itemsadder.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DurabilityCommand extends BaseCommand {
    public DurabilityCommand() {
        Main.getCommand("iadurability").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!checkPermission(sender, command)) {
            return true;
        }

        if (!(sender instanceof Player)) {
            // The error goes through Logger.sendError rather than back to the sender, which in
            // this case is not a player.
            Logger.sendError(Main.messages.getMessage("command-ingame-only"));
            return true;
        }

        Player player = (Player) sender;
        // This player permission check comes on top of the command-level check above.
        if (!HudAccessChecker.hasPlayerPermission(player, "ia.admin.iadurability"))
            return true;

        if (!CommandArgs.hasArgs(1, args)) {
            Logger.sendPlayerMessage(player, Main.messages.getMessage("wrong-command-usage"));
            Logger.sendPlayerMessage(player, PathUtils.colorize("&e/iadurability &b<amount>"));
            Logger.sendPlayerMessage(player, PathUtils.colorize("&6Example: &e/iadurability &b300"));
            return true;
        }

        // The stack is changed in place, and the check below happens before the amount is parsed.
        ItemStack itemStack = player.getInventory().getItemInMainHand();

        if (!AnvilCosts.isDurable(itemStack.getType())) {
            Logger.send(sender, Main.messages.getMessage("cannot-set-durability"));
            return true;
        }

        // The success message is sent only after the amount parses; input such as "3.5" or "abc"
        // gets the usage message instead.
        int amount;
        try {
            amount = Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            Logger.sendPlayerMessage(player, Main.messages.getMessage("wrong-command-usage"));
            return true;
        }

        // Unbreakable items take the ItemRepairUtil path. Lore is updated after the damage so it
        // reflects the new value, and the refresh comes last.
        if (!ItemRepairUtil.isUnbreakable(itemStack)) {
            AnvilCosts.setDurability(itemStack, amount);
            Logger.send(sender, Main.messages.getMessage("set-durability-successfully"));
            return true;
        }

        ItemRepairUtil.setDamage(itemStack, amount);
        ItemRepairUtil.updateLore(itemStack);
        ItemRepairUtil.refreshItem(itemStack);
        Logger.send(sender, Main.messages.getMessage("set-durability-successfully"));
        return true;
    }
}
