/*
 * Collects resource pack entries from four kinds of source and writes them into one zip at
 * outputPath: classpath resources, in-memory streams, byte, text or JSON payloads turned into
 * streams, and files on disk. Entries wait in three maps (stringEntries, streamEntries,
 * fileEntries) and are read only when compress runs. compress writes them in that order and
 * reports progress through a callback. Entry paths are normalized on the way in, so exclusion
 * checks and duplicate detection compare the same form. Optional PackProtector calls act on each
 * entry and on the finished zip, and the static helpers check asset paths against a lowercase
 * character set.
 */
package ia.equipment;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.bukkit.ChatColor;

public class ResourcePackBuilder {
    protected final String outputPath;
    final boolean protectEntries;
    final boolean protectZip;
    /**
     * Extensions are compared without the dot, as FilenameUtils.getExtension returns them, so
     * "yml" blocks "config/items.yml".
     */
    public Set excludedExtensions;
    /**
     * Created lazily by addExcludedSuffix; while null, nothing is excluded by suffix.
     */
    public List excludedSuffixes;
    /**
     * Keyed by File and valued by entry path, so the same file can be queued only once.
     */
    public HashMap fileEntries;
    /**
     * Keyed by classpath resource path and valued by the entry path it is written to.
     */
    public HashMap stringEntries;
    /**
     * Keyed by entry path, so a later stream for the same path replaces the earlier one.
     */
    public HashMap streamEntries;

    /**
     * The built-in exclusions go straight into the caller's set, and that same set is kept, so it
     * must be mutable and the caller sees the additions.
     */
    public ResourcePackBuilder(String outputPath, Set excludedExtensions, boolean protectEntries, boolean protectZip) {
        excludedExtensions.add("iaentitymodel");
        excludedExtensions.add("bbmodel");
        excludedExtensions.add("metadata");
        excludedExtensions.add("uuid");
        excludedExtensions.add("vscode");
        excludedExtensions.add("yml");
        excludedExtensions.add("zip");
        this.excludedExtensions = excludedExtensions;
        this.outputPath = outputPath;
        this.protectEntries = protectEntries;
        this.protectZip = protectZip;
        this.fileEntries = new HashMap();
        this.stringEntries = new HashMap();
        this.streamEntries = new HashMap();
    }

    public void addExcludedSuffix(String suffix) {
        if (this.excludedSuffixes == null) {
            this.excludedSuffixes = new ArrayList();
        }

        // Stored normalized so it compares like for like with the normalized entry paths tested in
        // matchesExcludedSuffix.
        this.excludedSuffixes.add(PathUtils.normalizePath(suffix));
    }

    /**
     * Queues a disk file unless its path is excluded or, with skipIfStream, already taken by a
     * stream; returns true only when the file was newly queued.
     */
    public boolean addFile(File file, String entryPath, boolean skipIfStream) {
        entryPath = PathUtils.normalizePath(entryPath);
        if (skipIfStream && this.streamEntries.containsKey(entryPath)) {
            Logger.warn(ChatColor.AQUA + "Skipped file. Already added as stream: " + entryPath);
            return false;
        } else if (!this.matchesExcludedSuffix(entryPath) && !this.excludedExtensions.contains(FilenameUtils.getExtension(entryPath))) {
            // Any classpath resource aimed at the same entry path is dropped, so the disk file
            // wins over the bundled copy.
            this.stringEntries.values().removeIf(entryPath::equals);
            // The duplicate check is by File, not by path: the same file under a second entry path
            // is rejected.
            if (!this.fileEntries.containsKey(file)) {
                this.fileEntries.put(file, entryPath);
                return true;
            } else {
                Logger.warn("Skipped file because already scheduled for compression: " + PathUtils.getPath(file));
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Queuing the same resource twice keeps only the last entry path.
     */
    public void addStringEntry(String resourcePath, String entryPath) {
        this.stringEntries.put(resourcePath, entryPath);
    }

    public void addStream(InputStream stream, String entryPath) {
        this.streamEntries.put(entryPath, stream);
    }

    public void addBytes(byte[] bytes, String entryPath) {
        this.addStream(new ByteArrayInputStream(bytes), entryPath);
    }

    /**
     * When Settings.processJson is on, FileChecksum.process runs on the object before it is
     * serialized and stored as UTF-8 bytes.
     */
    public void addJson(JsonObject json, String entryPath) {
        if (Settings.processJson) {
            FileChecksum.process(json);
        }

        this.addText(JsonUtils.toJson(json), entryPath);
    }

    public void addText(String text, String entryPath) {
        this.addBytes(text.getBytes(StandardCharsets.UTF_8), entryPath);
    }

    public void addOutputStream(ByteArrayOutputStream stream, String entryPath) {
        this.addBytes(stream.toByteArray(), entryPath);
    }

    /**
     * Returns true once the zip is written, even if the protection step fails; returns false when
     * the output cannot be prepared or writing throws.
     */
    public boolean compress(ProgressCallback callback) {
        try {
            Path path = PathUtils.toNioPath(this.outputPath);
            // Starts from no file and makes sure the parent folder exists before the output stream
            // is opened.
            Files.deleteIfExists(path);
            Files.createDirectories(path.getParent());
        } catch (Throwable e) {
            Logger.error("Failed to delete file or create folders for 'generated.zip'", e);
            return false;
        }

        double progress = 0.0D;
        // One progress unit per queued entry; with protectZip the total is doubled, so writing
        // ends at half and the final 1.0 marks protection done. Example: 10 entries with
        // protectZip give a total of 20, and the last entry reports 10/20 = 0.5.
        double total = (double)(this.stringEntries.size() + this.streamEntries.size() + this.fileEntries.size());
        if (this.protectZip) {
            total *= 2.0D;
        }

        byte[] fileBuffer = new byte[8192];

        try (FileOutputStream fileStream = new FileOutputStream(this.outputPath);
             ZipOutputStream zipStream = new ZipOutputStream(fileStream)) {
            // Maximum compression, with method 8 being ZipOutputStream.DEFLATED.
            zipStream.setLevel(9);
            zipStream.setMethod(8);
            Iterator iterator;
            Map.Entry entry;
            // Bundled resources go first, then streams, then disk files; a later entry whose name
            // already exists makes putNextEntry throw ZipException, which each write method logs
            // and skips.
            if (this.stringEntries.size() > 0) {
                byte[] buffer = new byte[1024];
                iterator = this.stringEntries.entrySet().iterator();

                while(iterator.hasNext()) {
                    entry = (Map.Entry)iterator.next();
                    ++progress;
                    if (callback != null) {
                        callback.run(progress / total);
                    }

                    this.writeBundledEntry((String)entry.getKey(), (String)entry.getValue(), zipStream, buffer);
                }
            }

            if (this.streamEntries.size() > 0) {
                byte[] buffer = new byte[1024];
                iterator = this.streamEntries.entrySet().iterator();

                while(iterator.hasNext()) {
                    entry = (Map.Entry)iterator.next();
                    ++progress;
                    if (callback != null) {
                        callback.run(progress / total);
                    }

                    String entryPath = (String)entry.getKey();
                    this.writeStreamEntry((InputStream)entry.getValue(), entryPath, zipStream, buffer);
                }
            }

            iterator = this.fileEntries.entrySet().iterator();

            while(iterator.hasNext()) {
                entry = (Map.Entry)iterator.next();
                ++progress;
                if (callback != null) {
                    callback.run(progress / total);
                }

                this.writeFileEntry(((File)entry.getKey()).getAbsolutePath(), (String)entry.getValue(), zipStream, fileBuffer);
            }

            // Closed explicitly so the zip on disk is complete before PackProtector opens it; the
            // try-with-resources close that follows then runs on streams that are already closed.
            zipStream.finish();
            zipStream.flush();
            zipStream.close();
            fileStream.flush();
            fileStream.close();

            try {
                if (this.protectZip) {
                    PackProtector.protectZip(new File(this.outputPath));
                }
            } catch (Throwable e) {
                // A protection failure is only logged; the unprotected zip stays and compress
                // still reports success.
                Logger.error("Error protecting resourcepack", e);
            }

            if (callback != null) {
                callback.run(1.0D);
            }

            return true;
        } catch (Throwable e) {
            Logger.error("Error compressing the zip file", e);
            // Progress is driven to 1.0 even on failure, so a waiting callback still sees
            // completion.
            if (callback != null) {
                callback.run(1.0D);
            }

            return false;
        }
    }

    /**
     * True when the path ends with any registered suffix; a null list matches nothing.
     */
    private boolean matchesExcludedSuffix(String path) {
        if (this.excludedSuffixes == null) {
            return false;
        } else {
            Iterator iterator = this.excludedSuffixes.iterator();

            String suffix;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                suffix = (String)iterator.next();
            } while(!path.endsWith(suffix));

            return true;
        }
    }

    /**
     * Copies the stream until read returns -1. A ZipException, such as a duplicate name, skips the
     * entry with a warning, while any other IOException propagates and aborts compress.
     */
    private void writeStreamEntry(InputStream input, String entryPath, ZipOutputStream zipStream, byte[] buffer) throws IOException {
        String entryName = PathUtils.normalizePath(entryPath);
        ZipEntry entry = new ZipEntry(entryName);

        try {
            zipStream.putNextEntry(entry);

            try {
                int read;
                while((read = input.read(buffer)) >= 0) {
                    zipStream.write(buffer, 0, read);
                }
            } finally {
                zipStream.closeEntry();
                // Protection is applied after closeEntry, once all of the entry's data has been
                // written.
                if (this.protectEntries) {
                    PackProtector.protectEntry(entry);
                }

            }

        } catch (ZipException e) {
            Logger.warn("Stream compression skipped: " + e.getMessage());
        } finally {
            zipStream.closeEntry();
        }
    }

    /**
     * Failures stay with the single file: a ZipException is a warning and any other error, such as
     * a missing file, is logged, so one bad file does not abort the pack. If opening or reading
     * fails after putNextEntry, the entry stays in the zip holding whatever bytes were written.
     */
    private void writeFileEntry(String filePath, String entryPath, ZipOutputStream zipStream, byte[] buffer) throws IOException {
        String entryName = PathUtils.normalizePath(entryPath);
        ZipEntry entry = new ZipEntry(entryName);

        try {
            zipStream.putNextEntry(entry);

            try {
                FileInputStream input = new FileInputStream(filePath);

                try {
                    int read;
                    while((read = input.read(buffer)) >= 0) {
                        zipStream.write(buffer, 0, read);
                    }
                } catch (Throwable e) {
                    // The file stream is closed on failure, with any close error attached as
                    // suppressed, and the original error is rethrown to the outer handlers.
                    try {
                        input.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }

                    throw e;
                }

                input.close();
            } finally {
                zipStream.closeEntry();
                if (this.protectEntries) {
                    PackProtector.protectEntry(entry);
                }

            }

        } catch (ZipException e) {
            Logger.warn("File compression skipped: " + e.getMessage());
        } catch (Throwable e) {
            Logger.error("File compression skipped, uncaught error", e);
        } finally {
            zipStream.closeEntry();
        }
    }

    /**
     * The resource is opened only after the zip entry exists, so a missing resource leaves an
     * empty entry behind. Read errors are not caught here and abort compress.
     */
    private void writeBundledEntry(String resourcePath, String entryPath, ZipOutputStream zipStream, byte[] buffer) throws IOException {
        String entryName = PathUtils.normalizePath(entryPath);
        ZipEntry entry = new ZipEntry(entryName);

        try {
            zipStream.putNextEntry(entry);
        } catch (ZipException e) {
            Logger.warn("Bundled file compression skipped: " + e.getMessage());
            zipStream.closeEntry();
            return;
        } catch (Throwable e) {
            Logger.error("Bundled file compression skipped, uncaught error", e);
            zipStream.closeEntry();
            return;
        }

        try {
            // The leading slash makes the lookup start at the classpath root instead of this
            // class's package.
            try (InputStream resourceStream = this.getClass().getResourceAsStream("/" + resourcePath)) {
                if (resourceStream == null) {
                    Logger.warn("Bundled file compression failed, bundled file is null.");
                    zipStream.closeEntry();
                    return;
                }

                int read;
                while((read = resourceStream.read(buffer)) >= 0) {
                    zipStream.write(buffer, 0, read);
                }
            }
        } finally {
            zipStream.closeEntry();
            if (this.protectEntries) {
                PackProtector.protectEntry(entry);
            }

        }

    }

    /**
     * Queues every file found recursively under each pack folder, plus pack.png at the zip root.
     */
    public void addAssets() {
        Iterator folderIterator = PluginCore.getAllPackFolders().iterator();

        while(folderIterator.hasNext()) {
            File folder = (File)folderIterator.next();
            Iterator fileIterator = FileUtils.listFiles(folder, (String[])null, true).iterator();

            while(fileIterator.hasNext()) {
                File file = (File)fileIterator.next();
                // The entry path is "assets" plus the file's path below the folder's parent.
                // Example: folder /srv/packs/myns and file /srv/packs/myns/textures/a.png give
                // "assets/myns/textures/a.png".
                String entryPath = "assets" + file.getAbsolutePath().replace(folder.getParentFile().getAbsolutePath(), "");
                entryPath = PathUtils.normalizePath(entryPath);
                // Paths already claimed by a stream are left to the stream, which is why addFile
                // below is called with skipIfStream false.
                if (!this.streamEntries.containsKey(entryPath)) {
                    if (entryPath.startsWith("assets/minecraft/atlases/") || entryPath.equals("assets/minecraft/font/default.json") || entryPath.startsWith("assets/minecraft/lang/") || entryPath.startsWith("assets/minecraft/blockstates/") || !entryPath.startsWith("assets/minecraft/models/item/")) {
                        ;
                    }

                    if (isValidAssetPath(PathUtils.getPath(file))) {
                        this.addFile(file, entryPath, false);
                    }
                }
            }
        }

        // Added under its bare file name, which places it at the zip root.
        File packIcon = PluginCore.findResourcePackFile("pack.png");
        if (packIcon != null) {
            this.addFile(packIcon, packIcon.getName(), false);
        }

    }

    public static void printAllowedCharacters() {
        Logger.info("Allowed characters: _ . - abcdefghijklmnopqrstuvwxyz 1234567890");
    }

    /**
     * Accepts .txt files outside "minecraft/texts/" with no character check. Otherwise the path is
     * made relative and an "assets/" prefix is dropped; the second segment is checked as a
     * namespace, and the text from that segment onward is checked as a path. Example:
     * "x/my_ns/tex/a.png" checks namespace "my_ns" and path "my_ns/tex/a.png". Paths with fewer
     * than two segments are checked whole, and any exception prints a stack trace and accepts the
     * path.
     */
    public static boolean isValidAssetPath(String path) {
        try {
            if (!path.contains("minecraft/texts/") && path.endsWith(".txt")) {
                return true;
            }

            String relativePath = PathUtils.relativize(PathUtils.normalizePath(path));
            if (relativePath.startsWith("assets/")) {
                relativePath = relativePath.substring(7);
            }

            String[] parts = relativePath.split("/");
            String checkedPath;
            if (parts.length < 2) {
                checkedPath = relativePath;
            } else {
                String namespace = parts[1];
                checkedPath = relativePath.substring(relativePath.indexOf(namespace));
                if (!hasValidNamespaceChars(namespace)) {
                    Logger.info("Invalid character in namespace '" + namespace + "' of file: " + PathUtils.relativize(path));
                    return false;
                }
            }

            if (!hasValidPathChars(checkedPath)) {
                Logger.info("Invalid character in folders/name of file: " + PathUtils.relativize(path));
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Allows only lowercase ASCII letters, digits, '_', '-', '.' and '/'; "Tex/a.png" fails on
     * 'T', as would any space.
     */
    public static boolean hasValidPathChars(String path) {
        for(int i = 0; i < path.length(); ++i) {
            char c = path.charAt(i);
            if (c != '/' && c != '_' && c != '-' && (c < 'a' || c > 'z') && (c < '0' || c > '9') && c != '.') {
                return false;
            }
        }

        return true;
    }

    /**
     * Same set as hasValidPathChars but without '/', so a namespace cannot span segments.
     */
    public static boolean hasValidNamespaceChars(String namespace) {
        for(int i = 0; i < namespace.length(); ++i) {
            char c = namespace.charAt(i);
            if (c != '_' && c != '-' && (c < 'a' || c > 'z') && (c < '0' || c > '9') && c != '.') {
                return false;
            }
        }

        return true;
    }
}
