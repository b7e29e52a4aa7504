// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

/**
 * Kinds of block and item: the ones this plugin names, its worlds are made of and its tries use.
 * A block is given whether it's solid; an item its durability.
 */
public enum Material {
    AIR(false), STONE(true), COBBLESTONE(true), DIRT(true), GRASS_BLOCK(true), BEDROCK(true), NETHERRACK(true),
    OAK_PLANKS(true), GLASS(true), MAGMA_BLOCK(true), CACTUS(true), CAMPFIRE(true), SOUL_CAMPFIRE(true),
    POWDER_SNOW(true), WATER(false), LAVA(false), FIRE(false), SOUL_FIRE(false), TORCH(false),
    SWEET_BERRY_BUSH(false), WITHER_ROSE(false),
    DIAMOND_SWORD(1561), DIAMOND_PICKAXE(1561), BOW(384), SHIELD(336), ELYTRA(432), IRON_HELMET(165),
    IRON_CHESTPLATE(240), IRON_LEGGINGS(225), IRON_BOOTS(195), BREAD(0), APPLE(0), DIAMOND(0), ENDER_PEARL(0);

    private final boolean solid;
    private final short maxDurability;

    Material(boolean solid) {
        this.solid = solid;
        this.maxDurability = 0;
    }

    Material(int maxDurability) {
        this.solid = false;
        this.maxDurability = (short) maxDurability;
    }

    /** @return whether the block stops players walking through it */
    public boolean isSolid() {
        return solid;
    }

    public boolean isAir() {
        return this == AIR;
    }

    /** @return how much damage the item takes before it breaks; 0 when it doesn't wear */
    public short getMaxDurability() {
        return maxDurability;
    }
}
