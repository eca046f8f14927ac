/*
 * Scales the mouse movement held in f_91516_ and f_91517_ by Zoom.sensitivityFactor() at the start
 * of turnPlayer, so the turn that follows uses the scaled values.
 */
package de.peldedor.arsenal.mixin;

import de.peldedor.arsenal.client.Zoom;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Scales the accumulated mouse movement by the zoom sensitivity factor before the player turns. */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    @Shadow private double f_91516_;
    @Shadow private double f_91517_;

    /**
     * Injecting at HEAD changes both fields before any of turnPlayer's own code reads them.
     */
    @Inject(method = "turnPlayer", at = @At("HEAD"))
    private void rkdarsenal$scopeSensitivity(CallbackInfo ci) {
        double f = Zoom.sensitivityFactor();
        // A factor of exactly 1.0 means no scaling, so both fields are left as they are.
        if (f != 1.0) {
            this.f_91516_ *= f;
            this.f_91517_ *= f;
        }
    }
}
