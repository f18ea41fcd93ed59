package ia.equipment;

import java.io.File;
import java.util.zip.ZipEntry;

/** Strips what the generated zip would tell about the files it was made from. */
public class PackProtector
{
    /** Written entries keep no date, comment or extra data. */
    public static void protectEntry(ZipEntry entry)
    {
        // With no time, comment or extra data, the same content gives the same bytes whenever it
        // is built.
        entry.setTime(0L);
        entry.setComment(null);
        entry.setExtra(null);
    }

    /** The zip file itself keeps no build date. */
    public static void protectZip(File zip)
    {
        zip.setLastModified(0L);
    }
}
