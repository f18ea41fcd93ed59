package ia.equipment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Ingredient keys of a shapeless grid: the hash does not depend on the order. */
public class UnorderedIngredientKeyList extends IngredientKeyList
{
    @Override
    public int hashCode()
    {
        // Hashes a sorted copy, so [3, 1] and [1, 3] hash alike; nullsFirst lets null keys sort
        // instead of throwing.
        List<Integer> sorted = new ArrayList<>(this);
        sorted.sort(Comparator.nullsFirst(Comparator.naturalOrder()));
        return sorted.hashCode();
    }
}
