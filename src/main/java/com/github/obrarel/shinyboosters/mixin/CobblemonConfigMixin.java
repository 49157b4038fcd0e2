/*
 * Hooks Cobblemon's shiny-rate getter so that, after the configured value is read, it is scaled by
 * the booster manager's current multiplier.
 */
package com.github.obrarel.shinyboosters.mixin;

import com.cobblemon.mod.common.config.CobblemonConfig;
import com.github.obrarel.shinyboosters.ShinyBoosterManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CobblemonConfig.class)
public class CobblemonConfigMixin {

    /**
     * Injecting at RETURN lets the original getter compute the configured rate first, which this
     * hook then replaces.
     */
    @Inject(method = "getShinyRate", at = @At("RETURN"), cancellable = true, remap = false)
    private void onGetShinyRate(CallbackInfoReturnable<Float> cir) {
        float multiplier = ShinyBoosterManager.getInstance().getCurrentMultiplier();
        // A multiplier of exactly 1 leaves the value unchanged; for example, rate 8192 with
        // multiplier 2 becomes 4096.
        if (multiplier != 1f) {
            // The shiny rate is a "1 in N" value, so dividing it raises the odds
            float newRate = cir.getReturnValue() / multiplier;
            cir.setReturnValue(newRate);
        }
    }
}
