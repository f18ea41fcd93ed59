package ia.equipment;

/** decrement_player_stat: takes amount from the player's stat. */
public class DecrementStatAction extends IncrementStatAction
{
    public DecrementStatAction(String stat, float amount)
    {
        // Stored negated, so amount 5 adds -5 to the stat, and a negative amount raises it.
        super(stat, -amount);
    }
}
