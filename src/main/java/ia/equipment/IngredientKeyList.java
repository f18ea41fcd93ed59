package ia.equipment;

import java.util.ArrayList;

/** The ingredient keys of a crafting grid in slot order; equal grids give equal hashes. */
public class IngredientKeyList extends ArrayList<Integer>
{
}
