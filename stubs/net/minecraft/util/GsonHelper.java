// Stand-in for Minecraft's GsonHelper (the real one is not on Maven Central).
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import java.util.function.Predicate;

public final class GsonHelper {
    private GsonHelper() {}

    private static JsonPrimitive prim(JsonObject o, String m, String type, Predicate<JsonPrimitive> ok) {
        JsonElement e = o.get(m);
        if (e instanceof JsonPrimitive p && ok.test(p)) return p;
        throw new JsonSyntaxException("Expected " + m + " to be a " + type + ", was " + e);
    }

    public static String m_13851_(JsonObject o, String m, String fb) { return o.has(m) ? prim(o, m, "String", p -> true).getAsString() : fb; }
    public static boolean m_13855_(JsonObject o, String m, boolean fb) {
        // Only a JSON boolean passes here; Minecraft accepts any primitive, so the string "true"
        // reads as true there but throws here.
        return o.has(m) ? prim(o, m, "Boolean", JsonPrimitive::isBoolean).getAsBoolean() : fb;
    }
    public static int m_13824_(JsonObject o, String m, int fb) { return o.has(m) ? prim(o, m, "Int", JsonPrimitive::isNumber).getAsInt() : fb; }
    public static float m_13820_(JsonObject o, String m, float fb) { return o.has(m) ? prim(o, m, "Float", JsonPrimitive::isNumber).getAsFloat() : fb; }
    public static JsonArray m_13933_(JsonObject o, String m) {
        if (o.get(m) instanceof JsonArray a) return a;
        throw new JsonSyntaxException(o.has(m) ? "Expected " + m + " to be a JsonArray, was " + o.get(m) : "Missing " + m + ", expected to find a JsonArray");
    }
}
