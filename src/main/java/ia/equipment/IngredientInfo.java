/*
 * Holds, for one recipe stack, the amount needed, whether it is a custom item, and that item.
 */
package ia.equipment;

class IngredientInfo {
    public int amount;
    public boolean isCustom;
    public CustomItem item;

    public IngredientInfo(int amount, boolean isCustom, CustomItem item) {
        this.amount = amount;
        this.isCustom = isCustom;
        this.item = item;
    }
}
