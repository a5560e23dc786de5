package com.mivevia.messaging;

/**
 * Stateless; the private constructor leaves INSTANCE as the only instance.
 */
public final class OneTypeMapper implements com.mivevia.data.MessageTypeQuery.TypeMapper {
    public static final OneTypeMapper INSTANCE = new OneTypeMapper();

    private OneTypeMapper() {
    }

    // Type 1 is weighted far above every other type.
    @Override
    public final int mapType(byte messageType) {
        // Example: type 1 maps to 100; types 0, 2 or 3 map to 1.
        if (messageType != 1) return 1;
        return 100;
    }
}
