// Stand-in for ProtocolLib's WrappedChatComponent: a chat component held as its JSON text.
package com.comphenix.protocol.wrappers;

import com.google.gson.JsonObject;

public class WrappedChatComponent {
    private final String json;

    private WrappedChatComponent(String json) {
        this.json = json;
    }

    public static WrappedChatComponent fromJson(String json) {
        return new WrappedChatComponent(json);
    }

    public static WrappedChatComponent fromText(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        return new WrappedChatComponent(o.toString());
    }

    public String getJson() {
        return json;
    }
}
