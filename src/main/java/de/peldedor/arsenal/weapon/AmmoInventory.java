/*
 * Counts, removes and hands out ammunition items in a player's inventory for a calibre and ammo
 * type. matcher builds the stack test that both count and take use, so they agree on which stacks
 * qualify. itemFor maps a calibre to its base item. give uses that item to build stacks of the
 * requested type and drops at the player whatever the inventory does not accept.
 */
package de.peldedor.arsenal.weapon;

import de.peldedor.arsenal.ModRegistry;
import de.peldedor.arsenal.item.AmmoItem;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Пересчёт и изъятие патронов из инвентаря. */
public final class AmmoInventory {
    private AmmoInventory() {
    }

    /**
     * For STONE the test checks only the item and ignores the requested type. Every other calibre
     * needs an AmmoItem of that calibre whose stored type equals t, so a STANDARD pistol round
     * never matches a request for ARMOR_PIERCING.
     */
    public static Predicate<ItemStack> matcher(Calibre c, AmmoType t) {
        if (c == Calibre.STONE) {
            return s -> s.m_150930_(Items.f_42594_);
        }
        return s -> s.m_41720_() instanceof AmmoItem a && a.calibre == c && AmmoItem.typeOf(s) == t;
    }

    /**
     * Adds up the counts of every non-empty matching stack across all slots, and returns 0 when
     * nothing matches.
     */
    public static int count(Inventory inv, Calibre c, AmmoType t) {
        Predicate<ItemStack> m = matcher(c, t);
        int n = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (!s.m_41619_() && m.test(s)) {
                n += s.m_41613_();
            }
        }
        return n;
    }

    /** Забирает до max подходящих патронов; возвращает сколько реально изъято. */
    public static int take(Inventory inv, Calibre c, AmmoType t, int max) {
        Predicate<ItemStack> m = matcher(c, t);
        int taken = 0;
        // Slots are drained in index order, and the loop stops once max is reached. For example,
        // stacks of 5 and 30 with max 12 end at 0 and 23. A max of 0 or less takes nothing.
        for (int i = 0; i < inv.m_6643_() && taken < max; i++) {
            ItemStack s = inv.m_8020_(i);
            if (!s.m_41619_() && m.test(s)) {
                int n = Math.min(s.m_41613_(), max - taken);
                s.m_41774_(n);
                taken += n;
            }
        }
        // The inventory is marked changed only when something was actually removed.
        if (taken > 0) {
            inv.m_6596_();
        }
        return taken;
    }

    /** Базовый предмет патрона для калибра (для подсказок и выдачи). */
    public static Item itemFor(Calibre c) {
        // NONE and ARROW map to the same sentinel item that give treats as nothing to hand out.
        return switch (c) {
            case PISTOL -> ModRegistry.PISTOL_AMMO.get();
            case RIFLE -> ModRegistry.RIFLE_AMMO.get();
            case HEAVY_RIFLE -> ModRegistry.HEAVY_RIFLE_AMMO.get();
            case ANTI_MATERIEL -> ModRegistry.ANTI_MATERIEL_AMMO.get();
            case SHOTGUN -> ModRegistry.SHOTGUN_SHELL.get();
            case BLACK_POWDER -> ModRegistry.BLACK_POWDER_CARTRIDGE.get();
            case BOLT -> ModRegistry.CROSSBOW_BOLT.get();
            case ENERGY -> ModRegistry.ENERGY_CELL.get();
            case ROCKET -> ModRegistry.ROCKET.get();
            case MISSILE -> ModRegistry.GUIDED_MISSILE.get();
            case AUTOCANNON -> ModRegistry.AUTOCANNON_SHELL.get();
            case TANK_SHELL -> ModRegistry.TANK_SHELL.get();
            case CANNONBALL -> ModRegistry.CANNONBALL.get();
            case STONE -> Items.f_42594_;
            case NONE, ARROW -> Items.f_41852_;
        };
    }

    public static void give(Player p, Calibre c, AmmoType t, int n) {
        Item item = itemFor(c);
        if (item == Items.f_41852_) {
            return;
        }
        // Splits n into stacks no larger than the item's maximum stack size, so 150 with a limit
        // of 64 gives 64, 64 and 22. A stack the inventory refuses is dropped at the player. An n
        // of 0 or less creates nothing.
        while (n > 0) {
            int k = Math.min(n, item.m_41459_());
            ItemStack s = AmmoItem.stack(item, t, k);
            if (!p.m_150109_().m_36054_(s)) {
                p.m_36176_(s, false);
            }
            n -= k;
        }
    }
}
