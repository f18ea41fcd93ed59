/*
 * A furniture block type identified by TYPE_ID; its setup is all CustomBlockBase's.
 */
package ia.equipment;

public class TradeMachineFurniture extends CustomBlockBase {
    public static final String TYPE_ID = "furniture_trade_machine";

    public TradeMachineFurniture(CustomItem item, String permission) {
        super(item, permission);
    }
}
