package com.cobblemon.mod.common.api.events.pokemon;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Cobblemon's ShinyChanceCalculationEvent: a spawn's "1 in N" chance, base plus the handlers' modifiers. */
public class ShinyChanceCalculationEvent {
    private final float baseChance;
    private final List<Float> modifiers = new ArrayList<>();

    public ShinyChanceCalculationEvent(float baseChance) {
        this.baseChance = baseChance;
    }

    public float getBaseChance() {
        return baseChance;
    }

    public void addModifier(float modifier) {
        modifiers.add(modifier);
    }

    public float calculate() {
        float chance = baseChance;
        for (float modifier : modifiers) chance += modifier;
        return chance;
    }
}
