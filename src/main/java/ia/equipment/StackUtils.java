package ia.equipment;

/** The item helpers under another name (see ItemUtils). */
public class StackUtils extends ItemUtils
{
}
