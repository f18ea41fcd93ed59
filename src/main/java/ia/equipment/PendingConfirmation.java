package ia.equipment;

import java.util.Arrays;

import org.bukkit.command.CommandSender;

/** A command that waits to be sent again, identically, within 5 seconds to confirm it. */
public class PendingConfirmation
{
    static final long TIMEOUT_MILLIS = 5000L;

    final CommandSender sender;
    final String label;
    final String[] args;
    final long createdAt = System.currentTimeMillis();

    public PendingConfirmation(CommandSender sender, String label, String[] args)
    {
        this.sender = sender;
        this.label = label;
        // Cloned so later changes to the caller's array cannot make a different command match.
        this.args = args.clone();
    }

    public boolean matches(String label, String[] args)
    {
        // The label ignores case. Arguments must be equal in both content and order.
        return this.label.equalsIgnoreCase(label) && Arrays.equals(this.args, args);
    }

    /** The same command again before the confirmation expired. */
    public boolean isConfirm(String label, String[] args)
    {
        // The limit is inclusive: a repeat exactly 5000 ms after creation still confirms.
        return matches(label, args) && System.currentTimeMillis() - createdAt <= TIMEOUT_MILLIS;
    }
}
