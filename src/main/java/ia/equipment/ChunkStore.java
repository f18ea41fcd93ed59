package ia.equipment;

import ia.sh.io.protostuff.LinkedBuffer;
import ia.sh.io.protostuff.ProtostuffIOUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

/**
 * The region file of a ChunkFluidData: a count, then per chunk its key ("x.z"), length and
 * ChunkData bytes (ChunkData.SCHEMA). Chunks in use are kept in cache; the stored bytes of the
 * others stay in memory once the file was read.
 */
public class ChunkStore {
    /** One writer thread for all regions, so writes of one file never overtake each other. */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Region writer");
        // Daemon, so a pending write does not keep the JVM alive. Callers that need the file on
        // disk use flush() or a foreground save.
        thread.setDaemon(true);
        return thread;
    });

    public final File file;
    /**
     * Holds the parsed chunks by key. Methods that touch both cache and stored are synchronized.
     */
    public final Map cache = new ConcurrentHashMap();
    /**
     * Holds the stored bytes by key; null until the file is first read.
     */
    private Map stored;

    public ChunkStore(File file) {
        this.file = file;
    }

    public Object getCached(String key) {
        return cache.get(key);
    }

    /**
     * Returns null when the chunk was never stored. A truncated file throws EOFException once; the
     * chunks read before the cut are kept.
     */
    public synchronized ChunkData load(String key) throws IOException {
        // A chunk already in cache is parsed again and replaced. getOrCreate checks the cache
        // first.
        byte[] bytes = (byte[]) stored().get(key);
        if (bytes == null) return null;
        ChunkData chunk = ChunkData.create();
        ProtostuffIOUtil.mergeFrom(bytes, chunk, ChunkData.SCHEMA);
        cache.put(key, chunk);
        return chunk;
    }

    /**
     * Tries the cache first, then the stored bytes, and only then the factory. A new chunk reaches
     * stored at the next save.
     */
    public synchronized Object getOrCreate(String key, Function factory) throws IOException {
        Object chunk = cache.get(key);
        if (chunk == null) chunk = load(key);
        if (chunk == null) {
            chunk = factory.apply(key);
            cache.put(key, chunk);
        }
        return chunk;
    }

    public void remove(String key) {
        cache.remove(key);
    }

    /**
     * Serializes the cached chunks and writes the whole file. evict drops the cached chunks
     * afterwards (their bytes stay); background leaves the file write to the writer thread.
     */
    public synchronized void save(boolean evict, boolean background) throws IOException {
        Map all = stored();
        LinkedBuffer buffer = LinkedBuffer.allocate();
        // Every cached chunk is serialized again, whether it changed or not.
        for (Map.Entry entry : (Set<Map.Entry>) cache.entrySet()) {
            // One buffer is reused for every chunk, so it must be cleared between uses.
            all.put(entry.getKey(), ProtostuffIOUtil.toByteArray(entry.getValue(), ChunkData.SCHEMA, buffer));
            buffer.clear();
        }
        // Evicted chunks keep their bytes in stored, so load() can parse them again.
        if (evict) cache.clear();
        // The writer gets a copy, so later saves can change stored while it writes.
        Map snapshot = new HashMap(all);
        Future task = WRITER.submit(() -> {
            write(snapshot);
            return null;
        });
        // A foreground save waits and receives the write's IOException. A background save only has
        // it logged.
        if (!background) await(task);
    }

    /**
     * Waits for the writes already handed to the writer thread.
     */
    public void flush() {
        try {
            // The writer is a single thread, so an empty task finishes only after every task
            // queued before it.
            await(WRITER.submit(() -> null));
        } catch (IOException e) {
            Logger.error("Failed to flush region file " + file, e);
        }
    }

    private static void await(Future task) throws IOException {
        try {
            task.get();
        } catch (InterruptedException e) {
            // An interrupt is not reported as a failure: the flag is set again and the method
            // returns without waiting.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // The task's exception arrives wrapped; an IOException cause is rethrown as itself.
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        }
    }

    private void write(Map chunks) throws IOException {
        try {
            file.getParentFile().mkdirs();
            // The file is written to .tmp first and then moved over, so a failed write leaves the
            // old file in place.
            File tmp = new File(file.getPath() + ".tmp");
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
                // The layout is an int count, then per chunk a UTF key, an int length and the
                // bytes. stored() reads the same order.
                out.writeInt(chunks.size());
                for (Map.Entry entry : (Set<Map.Entry>) chunks.entrySet()) {
                    byte[] bytes = (byte[]) entry.getValue();
                    out.writeUTF((String) entry.getKey());
                    out.writeInt(bytes.length);
                    out.write(bytes);
                }
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Logger.error("Failed to write region file " + file, e);
            throw e;
        }
    }

    private Map stored() throws IOException {
        if (stored != null) return stored;
        // Waits for queued writes, so the file is not read while the writer is replacing it.
        await(WRITER.submit(() -> null));
        stored = new HashMap();
        if (!file.exists()) return stored;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            for (int count = in.readInt(); count > 0; count--) {
                String key = in.readUTF();
                // The array length is taken from the int stored just before the bytes.
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                stored.put(key, bytes);
            }
        } catch (EOFException e) {
            // An empty file reads as no chunks. For a cut in a non-empty file, stored is already
            // set, so later calls return the chunks read before the cut without rereading.
            if (file.length() > 0) throw e;
        }
        return stored;
    }
}
