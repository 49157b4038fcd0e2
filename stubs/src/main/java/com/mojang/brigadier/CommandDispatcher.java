package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Brigadier's CommandDispatcher: parses a line word by word down the registered tree,
 * literals before arguments, skipping nodes the source may not use, and runs the command it ends on.
 */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        int position = 0;
        while (position < input.length()) {
            if (node != root) position++; // the space after the previous word
            CommandSyntaxException error = unknown();
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.getArguments().stream()
                    .sorted(Comparator.comparing(child -> !(child instanceof LiteralArgumentBuilder))).toList()) {
                if (!child.getRequirement().test(source)) continue;
                try {
                    int end = child.parse(input, position, arguments);
                    if (end >= 0) {
                        next = child;
                        position = end;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) throw error;
            node = next;
        }
        if (node.getCommand() == null) throw unknown();
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * Brigadier itself words these failures differently, for instance "Unknown command".
     */
    private static CommandSyntaxException unknown() {
        return new CommandSyntaxException(() -> "Unknown or incomplete command");
    }
}
