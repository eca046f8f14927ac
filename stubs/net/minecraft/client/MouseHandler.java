// Stand-in for Minecraft's MouseHandler (the real one is not on Maven Central).
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double f_91516_;
    private double f_91517_;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** Host hook: the mouse moved by (dx, dy) pixels; turns the player like vanilla (0.15 degree per pixel at default sensitivity). */
    public void move(double dx, double dy) {
        f_91516_ += dx;
        f_91517_ += dy;
        turnPlayer();
    }

    public void turnPlayer() {
        LocalPlayer p = minecraft.f_91074_;
        if (p != null && minecraft.f_91080_ == null) {
            // Sensitivity and invert-mouse settings are ignored; Minecraft scales by them.
            p.m_146922_(p.m_146908_() + (float) (f_91516_ * 0.15));
            p.m_146926_(Mth.m_14036_(p.m_146909_() + (float) (f_91517_ * 0.15), -90f, 90f));
        }
        f_91516_ = 0;
        f_91517_ = 0;
    }

    /** Host hook: the wheel turned; returns true when a listener consumed the scroll. */
    public boolean scroll(double delta) {
        return MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
    }
}
