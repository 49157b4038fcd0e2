package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for Brigadier's FloatArgumentType: a decimal number not below a minimum. */
public class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum;

    private FloatArgumentType(float minimum) {
        this.minimum = minimum;
    }

    public static FloatArgumentType floatArg(float min) {
        return new FloatArgumentType(min);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(String text) throws CommandSyntaxException {
        float value;
        try {
            // An empty word gives "Invalid float ''" here, where Brigadier throws its "Expected
            // float" error instead.
            if (!text.matches("-?[0-9.]+")) throw new NumberFormatException();
            value = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException(() -> "Invalid float '" + text + "'");
        }
        if (value < minimum) {
            throw new CommandSyntaxException(() -> "Float must not be less than " + minimum + ", found " + value);
        }
        return value;
    }
}
