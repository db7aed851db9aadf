package net.minecraft;

import com.mojang.serialization.Codec;

/** Stand-in for Codecs. */
public final class class_5699 {
    /** POSITIVE_INT: refuses values below 1 */
    public static final Codec<Integer> field_33442 = Codec.of(json -> {
        int value = Codec.INT.decode(json);
        // The game's codec reports a value below 1 as an error result, where this stub throws.
        if (value < 1) throw new IllegalArgumentException("Value must be positive: " + value);
        return value;
    }, Codec.INT::encode);

    private class_5699() {
    }
}
