package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** Stand-in for Registry: values under ids, looked up either way. */
public final class class_2378<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    /** register */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    /** get: the value under id, or null */
    public T method_63535(class_2960 id) {
        return byId.get(id);
    }

    /** getId: the id of value, or null */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    /** The codec of a value whose "type" names, in registry, the MapCodec that reads its other fields. */
    static <A> Codec<A> dispatch(class_2378<MapCodec<? extends A>> registry, Function<A, MapCodec<? extends A>> codecOf) {
        return Codec.of(json -> {
            if (!json.isJsonObject()) throw new IllegalArgumentException("Not an object: " + json);
            JsonElement type = json.getAsJsonObject().get("type");
            if (type == null) throw new IllegalArgumentException("Missing field type");
            MapCodec<? extends A> codec = registry.method_63535(class_2960.parse(type));
            if (codec == null) throw new IllegalArgumentException("Unknown type " + type.getAsString());
            return codec.decode(json.getAsJsonObject());
        }, value -> {
            @SuppressWarnings("unchecked")
            MapCodec<A> codec = (MapCodec<A>) codecOf.apply(value);
            JsonObject out = new JsonObject();
            out.addProperty("type", registry.method_10221(codec).toString());
            codec.encode(value, out);
            return out;
        });
    }
}
