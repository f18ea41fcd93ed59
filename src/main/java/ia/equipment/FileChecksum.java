package ia.equipment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** File checksums, the internal files shipped in the plugin jar, and the clean-up of pack JSON files. */
public class FileChecksum
{
    final ResourcePackManager manager;

    public FileChecksum(ResourcePackManager manager)
    {
        this.manager = manager;
    }

    /** Puts back every file of the jar's contents/ folder that is missing from the plugin's contents folder. */
    public static void check()
    {
        try
        {
            // This is the path the plugin was loaded from. When that is not a file (for example a
            // folder), nothing is checked.
            File jar = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (!jar.isFile())
                return;
            try (JarFile file = new JarFile(jar))
            {
                for (JarEntry entry : Collections.list(file.entries()))
                {
                    // Only entries under contents/ that are missing from the data folder are
                    // extracted. Existing files, even edited ones, are left as they are.
                    if (entry.isDirectory() || !entry.getName().startsWith("contents/") || new File(Main.getInstance().getDataFolder(), entry.getName()).exists())
                        continue;
                    // With replace false, a file created in the meantime is not overwritten
                    // either.
                    Main.getInstance().saveResource(entry.getName(), false);
                    Logger.info("Extracted internal file " + entry.getName());
                }
            }
        }
        catch (Exception e)
        {
            // Any failure is only logged, and the caller goes on.
            Logger.error("Failed to check the internal files", e);
        }
    }

    /** MD5 of the file's bytes, in hex. */
    public static String checksum(File file)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            // BigInteger(1, ...) reads the digest as positive. %032x pads leading zeros, so the
            // hex is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        }
        catch (IOException e)
        {
            // A read failure surfaces unchecked, so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
        catch (NoSuchAlgorithmException e)
        {
            // MD5 is a digest every Java platform must provide.
            throw new IllegalStateException(e);
        }
    }

    /** Drops what the game does not read: "credit" entries and "__" comment keys, at any depth. */
    public static void process(JsonObject json)
    {
        // The keys are copied first, because removing from json while iterating its keySet would
        // fail.
        for (String key : new ArrayList<>(json.keySet()))
        {
            JsonElement value = json.get(key);
            // Only nested objects are walked. Objects inside arrays keep such keys.
            if (key.equals("credit") || key.startsWith("__"))
                json.remove(key);
            else if (value.isJsonObject())
                process(value.getAsJsonObject());
        }
    }
}
