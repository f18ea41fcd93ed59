package ia.equipment;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

/**
 * Raw writes into a player's connection pipeline.
 */
public final class PipelineUtil {
    private PipelineUtil() {
    }

    /**
     * Writes the bytes from the given context on, so they skip the handlers after it (the packet
     * encoder) and go out as they are.
     */
    public static void write(ChannelHandlerContext ctx, ByteBuf buf) {
        // Netty releases the buffer once it is written, so callers must not use it afterwards.
        ctx.writeAndFlush(buf);
    }

    /**
     * Flushes what the context still holds; contexts that are gone are skipped.
     */
    public static void cleanup(ChannelHandlerContext ctx) {
        // A null context is allowed and skipped.
        if (ctx != null && !ctx.isRemoved())
            ctx.flush();
    }
}
