package com.mivevia.messaging;

/**
 * Stateless; the private constructor leaves INSTANCE as the only instance.
 */
public final class ThreeTypeMapper implements com.mivevia.data.MessageTypeQuery.TypeMapper {
    public static final ThreeTypeMapper INSTANCE = new ThreeTypeMapper();

    private ThreeTypeMapper() {
    }

    // Type 3 is weighted far above every other type.
    @Override
    public final int mapType(byte messageType) {
        // Example: type 3 maps to 100; types 0, 1 or 2 map to 1.
        if (messageType != 3) return 1;
        return 100;
    }
}
