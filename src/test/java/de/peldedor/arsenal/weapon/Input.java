package de.peldedor.arsenal.weapon;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.item.AmmoItem;
import example.ExampleGame;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** What the weapon tests put in the player's hands and how they press the attack key. */
final class Input {
    private Input() {}

    /** The weapon in the selected hotbar slot, with the given rounds loaded (none written if negative). */
    static ItemStack gun(ExampleGame g, String id, int ammo) {
        // A negative count writes no ammo at all. ReloadTest passes -1 and expects the first
        // trigger pull to click empty.
        ItemStack s = new ItemStack(ModRegistry.WEAPONS.get(id).get());
        if (ammo >= 0) WeaponState.setAmmo(s, ammo);
        // This always goes to slot 0 and replaces what was there. ReloadTest puts a kept stack
        // back into slot 0 the same way.
        g.player.m_150109_().m_6836_(0, s);
        return s;
    }

    static WeaponStats stats(ItemStack gun) {
        // false reads the same side as WeaponData.get(false, ...), which logout leaves alone.
        return ((de.peldedor.arsenal.item.WeaponItem) gun.m_41720_()).stats(false);
    }

    static void ammo(ExampleGame g, int slot, Item item, AmmoType type, int n) {
        g.player.m_150109_().m_6836_(slot, AmmoItem.stack(item, type, n));
    }

    /** Holds the attack key for the given ticks, then lets go for one tick. */
    static void hold(ExampleGame g, int ticks) {
        g.client.f_91066_.f_92096_.setDown(true);
        // hold(g, 1) takes two ticks in all: one with the key down and one after release.
        g.tick(ticks);
        g.client.f_91066_.f_92096_.setDown(false);
        g.tick();
    }

    static long shots(ExampleGame g, String sound) {
        // Counts every matching entry in level.sounds, not only those of the last hold.
        return g.level.sounds.stream().filter(s -> s.equals("rkdarsenal:shot." + sound)).count();
    }

    static String bar(ExampleGame g) {
        // Only the latest action bar message counts; an empty string means none was sent.
        return g.player.actionBar.isEmpty() ? "" : g.player.actionBar.get(g.player.actionBar.size() - 1).getString();
    }
}
