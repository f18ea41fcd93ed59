package ia.equipment;

/** Argument checks of the commands. */
public class CommandArgs
{
    public static boolean hasArgs(int count, String[] args)
    {
        // Null args give false. Arguments beyond count are allowed.
        return args != null && args.length >= count;
    }
}
