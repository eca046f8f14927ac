/*
 * Declares the mod's game content under the "rkdarsenal" namespace: items, one block with its
 * block entity, entity types, effects, a particle, sounds and a creative tab. Eight
 * DeferredRegister instances collect lazy suppliers while the class initialises, and
 * register(IEventBus) attaches each one to the mod event bus so the suppliers run when the game
 * fires its registry events. The public RegistryObject fields and the WEAPONS, MOUNTED_WEAPONS and
 * SOUND maps are the handles other code uses, and their get() only works after that registration.
 * Static initialisation runs top to bottom, so the registers exist before the static blocks and
 * helper calls add entries to them. The creative tab's content lambda runs later and reads those
 * maps and ammoStacks().
 */
package de.peldedor.arsenal;

import de.peldedor.arsenal.block.LandmineBlock;
import de.peldedor.arsenal.block.LandmineBlockEntity;
import de.peldedor.arsenal.effect.ArsenalEffect;
import de.peldedor.arsenal.entity.ArsenalArrow;
import de.peldedor.arsenal.entity.ArsenalProjectile;
import de.peldedor.arsenal.entity.GrappleHookEntity;
import de.peldedor.arsenal.entity.GrenadeEntity;
import de.peldedor.arsenal.entity.MountEntity;
import de.peldedor.arsenal.entity.SmokeCloudEntity;
import de.peldedor.arsenal.item.AmmoItem;
import de.peldedor.arsenal.item.BinocularsItem;
import de.peldedor.arsenal.item.DetonatorItem;
import de.peldedor.arsenal.item.GrapplingGunItem;
import de.peldedor.arsenal.item.GrenadeItem;
import de.peldedor.arsenal.item.JetpackItem;
import de.peldedor.arsenal.item.JumpItem;
import de.peldedor.arsenal.item.MedicalItem;
import de.peldedor.arsenal.item.MountedWeaponItem;
import de.peldedor.arsenal.item.SpecialArrowItem;
import de.peldedor.arsenal.item.WeaponItem;
import de.peldedor.arsenal.weapon.AmmoType;
import de.peldedor.arsenal.weapon.Calibre;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The whole mod in one place: every item, block, entity, effect, particle, sound and tab.
 */
public final class ModRegistry {
    /**
     * The private constructor means the class is never instantiated; it only holds static state
     * and helpers.
     */
    private ModRegistry() {}

    /**
     * All eight registers share the "rkdarsenal" namespace. Within one register a name may be used
     * only once, because DeferredRegister.register throws on a duplicate. The same name in
     * different registers does not clash, so "landmine" can name the block, its item and its block
     * entity.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "rkdarsenal");
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "rkdarsenal");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "rkdarsenal");
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "rkdarsenal");
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "rkdarsenal");
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "rkdarsenal");
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "rkdarsenal");
    /**
     * The tab register is keyed by Registries.f_279569_ rather than a ForgeRegistries constant,
     * but it is attached to the bus the same way as the others.
     */
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "rkdarsenal");

    // ---- weapons ----

    public static final String[] HANDHELD = {
            "short_bow", "composite_bow", "long_bow", "repeating_crossbow", "light_crossbow", "heavy_crossbow",
            "flintlock_pistol", "musket", "blunderbuss", "revolver", "pump_shotgun", "sniper_rifle", "lmg",
            "pistol", "smg", "auto_shotgun", "assault_rifle", "battle_rifle", "anti_materiel_rifle",
            "rocket_launcher", "missile_launcher", "laser_pistol", "laser_rifle", "plasma_rifle", "railgun"
    };
    /**
     * Each string in HANDHELD and MOUNTED is used twice: as the item's registry name and as the id
     * passed to the weapon item's constructor.
     */
    public static final String[] MOUNTED = {
            "ballista", "catapult", "trebuchet", "ship_cannon", "mounted_mg", "hmg", "autocannon", "tank_cannon",
            "rocket_pod", "missile_pod", "laser_cannon", "plasma_cannon", "railgun_turret"
    };

    /**
     * LinkedHashMap keeps insertion order, so iterating WEAPONS yields the HANDHELD order, and the
     * creative tab lists weapons in that order.
     */
    public static final Map<String, RegistryObject<Item>> WEAPONS = new LinkedHashMap<>();
    public static final Map<String, RegistryObject<Item>> MOUNTED_WEAPONS = new LinkedHashMap<>();

    static {
        // The for-each variable is a fresh effectively-final variable on each pass, so every
        // supplier captures its own id. Rarity is RARE for names starting with "laser" or "plasma"
        // or equal to "railgun": "laser_pistol" and "plasma_rifle" are RARE, while "revolver" is
        // COMMON. "railgun_turret" is in MOUNTED, so the exact-match test never sees it.
        for (String id : HANDHELD) {
            WEAPONS.put(id, ITEMS.register(id, () -> new WeaponItem(id, new Item.Properties().m_41487_(1)
                    .m_41497_(id.startsWith("laser") || id.startsWith("plasma") || id.equals("railgun") ? Rarity.RARE : Rarity.COMMON))));
        }
        // Mounted weapons all get Rarity.UNCOMMON and the same m_41487_(1) call as handheld ones,
        // but they are built as MountedWeaponItem.
        for (String id : MOUNTED) {
            MOUNTED_WEAPONS.put(id, ITEMS.register(id, () -> new MountedWeaponItem(id,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON))));
        }
    }

    // ---- ammunition ----

    public static final RegistryObject<Item> PISTOL_AMMO = ammo("pistol_ammo", Calibre.PISTOL);
    /**
     * Like PISTOL_AMMO above, these fields initialise in declaration order through ammo(), which
     * needs ITEMS to be set already. That holds because the register fields are declared earlier
     * in the class.
     */
    public static final RegistryObject<Item> RIFLE_AMMO = ammo("rifle_ammo", Calibre.RIFLE);
    public static final RegistryObject<Item> HEAVY_RIFLE_AMMO = ammo("heavy_rifle_ammo", Calibre.HEAVY_RIFLE);
    public static final RegistryObject<Item> ANTI_MATERIEL_AMMO = ammo("anti_materiel_ammo", Calibre.ANTI_MATERIEL);
    public static final RegistryObject<Item> SHOTGUN_SHELL = ammo("shotgun_shell", Calibre.SHOTGUN);
    public static final RegistryObject<Item> BLACK_POWDER_CARTRIDGE = ammo("black_powder_cartridge", Calibre.BLACK_POWDER);
    public static final RegistryObject<Item> CROSSBOW_BOLT = ammo("crossbow_bolt", Calibre.BOLT);
    public static final RegistryObject<Item> ENERGY_CELL = ammo("energy_cell", Calibre.ENERGY);
    public static final RegistryObject<Item> ROCKET = ammo("rocket", Calibre.ROCKET);
    public static final RegistryObject<Item> GUIDED_MISSILE = ammo("guided_missile", Calibre.MISSILE);
    public static final RegistryObject<Item> AUTOCANNON_SHELL = ammo("autocannon_shell", Calibre.AUTOCANNON);
    public static final RegistryObject<Item> TANK_SHELL = ammo("tank_shell", Calibre.TANK_SHELL);
    public static final RegistryObject<Item> CANNONBALL = ammo("cannonball", Calibre.CANNONBALL);

    /**
     * arrow() builds SpecialArrowItem with default properties and passes the ArsenalArrow.Type
     * through unchanged.
     */
    public static final RegistryObject<Item> FIRE_ARROW = arrow("fire_arrow", ArsenalArrow.Type.FIRE);
    public static final RegistryObject<Item> POISON_ARROW = arrow("poison_arrow", ArsenalArrow.Type.POISON);
    public static final RegistryObject<Item> EXPLOSIVE_ARROW = arrow("explosive_arrow", ArsenalArrow.Type.EXPLOSIVE);
    public static final RegistryObject<Item> PIERCING_ARROW = arrow("piercing_arrow", ArsenalArrow.Type.PIERCING);

    /**
     * Every grenade kind, C4 included, goes through grenade(), so all of them share GrenadeItem
     * and m_41487_(16) and differ only in the Kind passed.
     */
    public static final RegistryObject<Item> FRAG_GRENADE = grenade("frag_grenade", GrenadeEntity.Kind.FRAG);
    public static final RegistryObject<Item> STICKY_GRENADE = grenade("sticky_grenade", GrenadeEntity.Kind.STICKY);
    public static final RegistryObject<Item> IMPACT_GRENADE = grenade("impact_grenade", GrenadeEntity.Kind.IMPACT);
    public static final RegistryObject<Item> FLASHBANG = grenade("flashbang", GrenadeEntity.Kind.FLASH);
    public static final RegistryObject<Item> SMOKE_GRENADE = grenade("smoke_grenade", GrenadeEntity.Kind.SMOKE);
    public static final RegistryObject<Item> INCENDIARY_GRENADE = grenade("incendiary_grenade", GrenadeEntity.Kind.INCENDIARY);
    public static final RegistryObject<Item> IMPLOSION_GRENADE = grenade("implosion_grenade", GrenadeEntity.Kind.IMPLOSION);
    public static final RegistryObject<Item> EMP_GRENADE = grenade("emp_grenade", GrenadeEntity.Kind.EMP);
    public static final RegistryObject<Item> C4 = grenade("c4", GrenadeEntity.Kind.C4);

    public static final RegistryObject<Item> DETONATOR = ITEMS.register("detonator",
            () -> new DetonatorItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> JETPACK = ITEMS.register("jetpack",
            () -> new JetpackItem(new Item.Properties().m_41487_(1)));
    /**
     * FUEL_CELL and GRAPPLE_HOOK are plain Item instances with no subclass behaviour of their own.
     */
    public static final RegistryObject<Item> FUEL_CELL = ITEMS.register("fuel_cell", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GRAPPLING_GUN = ITEMS.register("grappling_gun",
            () -> new GrapplingGunItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GRAPPLE_HOOK = ITEMS.register("grapple_hook", () -> new Item(new Item.Properties()));
    /**
     * MedicalItem takes a boolean flag: true here with m_41487_(8) for the medkit, and false with
     * m_41487_(16) for the syringe below.
     */
    public static final RegistryObject<Item> MEDKIT = ITEMS.register("medkit",
            () -> new MedicalItem(new Item.Properties().m_41487_(8), true));
    public static final RegistryObject<Item> SYRINGE = ITEMS.register("syringe",
            () -> new MedicalItem(new Item.Properties().m_41487_(16), false));
    public static final RegistryObject<Item> BINOCULARS = ITEMS.register("binoculars",
            () -> new BinocularsItem(new Item.Properties().m_41487_(1)));
    /**
     * JUMP_BOOTS uses the nested JumpItem.Boots class, while JUMP_CHARM uses JumpItem itself with
     * UNCOMMON rarity.
     */
    public static final RegistryObject<Item> JUMP_BOOTS = ITEMS.register("jump_boots",
            () -> new JumpItem.Boots(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> JUMP_CHARM = ITEMS.register("jump_charm",
            () -> new JumpItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    // ---- blocks / block entities ----

    public static final RegistryObject<Block> LANDMINE = BLOCKS.register("landmine",
            () -> new LandmineBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_).m_60978_(0.6f).m_60918_(SoundType.f_56743_)
                    .m_60955_().m_60910_()));
    /**
     * LANDMINE.get() is called inside the supplier, so it is resolved only when items are
     * registered. Forge registers blocks before items, so the block exists by then. Calling it
     * directly during class initialisation would fail because the block is not yet registered.
     */
    public static final RegistryObject<Item> LANDMINE_ITEM = ITEMS.register("landmine",
            () -> new BlockItem(LANDMINE.get(), new Item.Properties()));

    /**
     * TURRET_BASE is a plain item and does not appear in the creative tab's item list below.
     */
    public static final RegistryObject<Item> TURRET_BASE = ITEMS.register("turret_base",
            () -> new Item(new Item.Properties()));

    /**
     * The builder also resolves LANDMINE.get() lazily inside the supplier, so this type can only
     * be built after the block registry has run.
     */
    public static final RegistryObject<BlockEntityType<LandmineBlockEntity>> LANDMINE_BE =
            BLOCK_ENTITIES.register("landmine",
                    () -> BlockEntityType.Builder.m_155273_(LandmineBlockEntity::new, LANDMINE.get()).m_58966_(null));

    // ---- entities ----

    public static final RegistryObject<EntityType<GrenadeEntity>> GRENADE_ENTITY = ENTITIES.register("grenade",
            () -> EntityType.Builder.<GrenadeEntity>m_20704_(GrenadeEntity::new, MobCategory.MISC)
                    .m_20699_(0.3f, 0.3f).m_20702_(8).m_20717_(2).m_20712_("grenade"));
    /**
     * The entity types differ only in their classes and the numbers passed to the builder calls.
     * Each builder's closing m_20712_ receives the same string as the type's registry name.
     */
    public static final RegistryObject<EntityType<ArsenalProjectile>> PROJECTILE = ENTITIES.register("projectile",
            () -> EntityType.Builder.<ArsenalProjectile>m_20704_(ArsenalProjectile::new, MobCategory.MISC)
                    .m_20699_(0.4f, 0.4f).m_20702_(10).m_20717_(2).m_20712_("projectile"));
    public static final RegistryObject<EntityType<ArsenalArrow>> ARROW = ENTITIES.register("arrow",
            () -> EntityType.Builder.<ArsenalArrow>m_20704_(ArsenalArrow::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f).m_20702_(4).m_20717_(20).m_20712_("arrow"));
    public static final RegistryObject<EntityType<GrappleHookEntity>> GRAPPLE_HOOK_ENTITY = ENTITIES.register("grapple_hook",
            () -> EntityType.Builder.<GrappleHookEntity>m_20704_(GrappleHookEntity::new, MobCategory.MISC)
                    .m_20699_(0.3f, 0.3f).m_20702_(8).m_20717_(1).m_20712_("grapple_hook"));
    public static final RegistryObject<EntityType<SmokeCloudEntity>> SMOKE_CLOUD = ENTITIES.register("smoke_cloud",
            () -> EntityType.Builder.<SmokeCloudEntity>m_20704_(SmokeCloudEntity::new, MobCategory.MISC)
                    .m_20699_(1f, 1f).m_20719_().m_20702_(10).m_20717_(20).m_20712_("smoke_cloud"));
    public static final RegistryObject<EntityType<MountEntity>> MOUNT = ENTITIES.register("mount",
            () -> EntityType.Builder.<MountEntity>m_20704_(MountEntity::new, MobCategory.MISC)
                    .m_20699_(1f, 1.2f).m_20719_().m_20702_(10).m_20717_(3).m_20712_("mount"));

    // ---- effects ----

    public static final RegistryObject<MobEffect> FLASHED =
            EFFECTS.register("flashed", () -> new ArsenalEffect(MobEffectCategory.HARMFUL, 0xFFFFFF));
    /**
     * Both effects share ArsenalEffect and MobEffectCategory.HARMFUL and differ only in name and
     * the integer argument.
     */
    public static final RegistryObject<MobEffect> DISRUPTED =
            EFFECTS.register("disrupted", () -> new ArsenalEffect(MobEffectCategory.HARMFUL, 0x3A8CFF));

    // ---- particles ----

    public static final RegistryObject<SimpleParticleType> SMOKE_PUFF =
            PARTICLES.register("smoke_puff", () -> new SimpleParticleType(true));

    // ---- sounds ----

    public static final Map<String, RegistryObject<SoundEvent>> SOUND = new LinkedHashMap<>();

    static {
        // This one array drives every sound registration. Each string is both the SOUND map key
        // and the registry name, and Arsenal.id(s) builds the location passed to m_262824_. A name
        // absent here cannot be found through sound().
        for (String s : new String[]{
                "shot.bow", "shot.crossbow", "shot.black_powder", "shot.pistol", "shot.smg", "shot.rifle",
                "shot.heavy", "shot.shotgun", "shot.sniper", "shot.sniper_far", "shot.cannon", "shot.siege",
                "shot.launcher", "shot.laser", "shot.plasma", "shot.rail",
                "gun.empty", "gun.reload_start", "gun.reload_end", "gun.overheat", "gun.charge", "gun.mode",
                "missile.lock", "missile.locked", "jetpack.thrust", "grapple.fire", "grapple.hit",
                "grenade.bounce", "grenade.pin", "flashbang.bang", "flashbang.ring", "implosion.pull",
                "implosion.collapse", "emp.burst", "mine.click", "c4.beep", "medkit.use", "double_jump",
                "binoculars.mark"}) {
            // s is captured per iteration in the same way as the weapon ids, so each supplier
            // builds its own event.
            SOUND.put(s, SOUNDS.register(s, () -> SoundEvent.m_262824_(Arsenal.id(s))));
        }
    }

    /**
     * Looks the name up in SOUND, and unknown names fall back to "gun.empty" instead of returning
     * null. For example, sound("shot.rail") returns that sound, while a misspelt name returns the
     * empty-gun sound. Both paths call get(), so this works only after registration, and
     * "gun.empty" must stay in the list or the fallback throws a NullPointerException.
     */
    public static SoundEvent sound(String name) {
        RegistryObject<SoundEvent> s = SOUND.get(name);
        return s == null ? SOUND.get("gun.empty").get() : s.get();
    }

    // ---- creative tab ----

    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.rkdarsenal"))
            .m_257737_(() -> new ItemStack(WEAPONS.get("assault_rifle").get()))
            .m_257501_((params, out) -> {
                // The tab lists handheld weapons in HANDHELD order, then ammo stacks, then the
                // fixed item list, then mounted weapons. The lambda runs when the tab contents are
                // built, after registration, so every get() is valid. The icon supplier above
                // looks up "assault_rifle", so that id must remain in HANDHELD or get() on a null
                // entry throws.
                for (RegistryObject<Item> w : WEAPONS.values()) out.m_246326_(w.get());
                // Ammo is added as ready-made stacks rather than items, because typed calibres
                // need one stack per AmmoType.
                for (ItemStack s : ammoStacks()) out.m_246342_(s);
                for (RegistryObject<Item> i : List.of(
                        FIRE_ARROW, POISON_ARROW, EXPLOSIVE_ARROW, PIERCING_ARROW,
                        FRAG_GRENADE, STICKY_GRENADE, IMPACT_GRENADE, FLASHBANG, SMOKE_GRENADE,
                        INCENDIARY_GRENADE, IMPLOSION_GRENADE, EMP_GRENADE, C4, DETONATOR, LANDMINE_ITEM,
                        JETPACK, FUEL_CELL, GRAPPLING_GUN, JUMP_BOOTS, JUMP_CHARM,
                        MEDKIT, SYRINGE, BINOCULARS)) out.m_246326_(i.get());
                for (RegistryObject<Item> w : MOUNTED_WEAPONS.values()) out.m_246326_(w.get());
            })
            .m_257652_());

    /**
     * Builds one display stack per ammo variant, in this list's own order starting with black
     * powder, which differs from the field declaration order. A new ammo item appears in the tab
     * only if it is added to this list as well as declared.
     */
    public static List<ItemStack> ammoStacks() {
        List<ItemStack> out = new ArrayList<>();
        for (RegistryObject<Item> r : List.of(BLACK_POWDER_CARTRIDGE, CROSSBOW_BOLT, PISTOL_AMMO,
                RIFLE_AMMO, HEAVY_RIFLE_AMMO, ANTI_MATERIEL_AMMO, SHOTGUN_SHELL, ENERGY_CELL, ROCKET,
                GUIDED_MISSILE, CANNONBALL, AUTOCANNON_SHELL, TANK_SHELL)) {
            // The cast holds because every entry listed was created by ammo(), which always builds
            // an AmmoItem.
            AmmoItem a = (AmmoItem) r.get();
            // If the calibre has types, AmmoItem.stack adds a count-1 stack for each entry of
            // calibre.types, so a calibre with three types contributes three stacks. Otherwise one
            // plain ItemStack of the item is added.
            if (a.calibre.hasTypes()) {
                for (AmmoType t : a.calibre.types) out.add(AmmoItem.stack(a, t, 1));
            } else {
                out.add(new ItemStack(a));
            }
        }
        // A new list is built on each call, so callers may modify it without affecting later
        // calls.
        return out;
    }

    /**
     * The value passed to m_41487_ depends on the calibre: Calibre.ROCKET, MISSILE and TANK_SHELL
     * give 16, and every other calibre gives 64. For example, CANNONBALL gets 64 and
     * GUIDED_MISSILE gets 16.
     */
    private static RegistryObject<Item> ammo(String id, Calibre c) {
        return ITEMS.register(id, () -> new AmmoItem(c, new Item.Properties()
                .m_41487_(c == Calibre.ROCKET || c == Calibre.MISSILE || c == Calibre.TANK_SHELL ? 16 : 64)));
    }

    private static RegistryObject<Item> arrow(String id, ArsenalArrow.Type t) {
        return ITEMS.register(id, () -> new SpecialArrowItem(t, new Item.Properties()));
    }

    private static RegistryObject<Item> grenade(String id, GrenadeEntity.Kind k) {
        return ITEMS.register(id, () -> new GrenadeItem(k, new Item.Properties().m_41487_(16)));
    }

    /**
     * Attaches every register to the mod event bus. This must happen once, during mod setup and
     * before the registry events fire. Otherwise no supplier ever runs and every
     * RegistryObject.get() in this class fails.
     */
    static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        BLOCKS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        ENTITIES.register(modBus);
        SOUNDS.register(modBus);
        EFFECTS.register(modBus);
        PARTICLES.register(modBus);
        TABS.register(modBus);
    }
}
