/*
 * CustomBlockBase subclass that only adds the type id block_trade_machine and passes item and
 * studio to the parent.
 */
package ia.equipment;

public class TradeMachineBlock extends CustomBlockBase {
    public static final String TYPE_ID = "block_trade_machine";

    public TradeMachineBlock(CustomItem item, String studio) {
        super(item, studio);
    }
}
