// Stand-in server: the entry point. Starts the server in the working directory (plugins/ beside it) and reads
// console commands from standard input; "stop" ends the process with exit code 0.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // The first argument is taken as the server folder, unlike CraftBukkit, which parses named
        // options such as --plugins.
        CraftServer server = new CraftServer(new File(args.length > 0 ? args[0] : "."));
        server.start();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String command = line.trim();
                    if (!command.isEmpty()) {
                        server.call(() -> server.dispatchCommand(server.getConsoleSender(), command));
                    }
                }
            } catch (Exception e) {
                server.getLogger().severe("Console error: " + e);
            }
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        server.stopped().join();
        System.exit(0);
    }
}
