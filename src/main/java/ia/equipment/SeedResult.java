package ia.equipment;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.inventory.ItemStack;

/** One drop of a grown custom crop: an item, an amount range and a chance in percent. */
public class SeedResult
{
    public final int minAmount, maxAmount;
    public final float chance;
    public final boolean ignoreFortune;
    public ItemStack resultItem;

    public SeedResult(int minAmount, int maxAmount, float chance, boolean ignoreFortune)
    {
        this.minAmount = minAmount;
        // A max below min is raised to min, so nextInt's bound stays above its origin: min 3, max
        // 1 always gives 3.
        this.maxAmount = Math.max(minAmount, maxAmount);
        this.chance = chance;
        this.ignoreFortune = ignoreFortune;
    }

    public void setResultItem(ItemStack resultItem)
    {
        this.resultItem = resultItem;
    }

    /** The stack dropped this time, or null; fortune adds up to its level to the amount. */
    public ItemStack roll(int fortune)
    {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // chance is a percent: 25 drops about one roll in four, 100 or more always drops, 0 or
        // less never does.
        if (resultItem == null || random.nextDouble() * 100 >= chance)
            return null;
        // Fortune 2 adds 0 to 2, so min 1, max 3 gives 1 to 5. A negative fortune makes nextInt
        // throw.
        int amount = random.nextInt(minAmount, maxAmount + 1) + (ignoreFortune ? 0 : random.nextInt(fortune + 1));
        // Zero or negative amounts, possible when minAmount is negative, drop nothing.
        if (amount <= 0)
            return null;
        // Cloned so the stored item keeps its own amount.
        ItemStack stack = resultItem.clone();
        stack.setAmount(amount);
        return stack;
    }
}
