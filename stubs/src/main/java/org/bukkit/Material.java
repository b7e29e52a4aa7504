// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

/**
 * Kinds of block and item: the ones this plugin names, its worlds are made of and its tries use.
 * A block is given whether it's solid.
 */
public enum Material {
    AIR(false), STONE(true), COBBLESTONE(true), DIRT(true), GRASS_BLOCK(true), BEDROCK(true), NETHERRACK(true),
    OAK_PLANKS(true), GLASS(true), MAGMA_BLOCK(true), CACTUS(true), CAMPFIRE(true), SOUL_CAMPFIRE(true),
    POWDER_SNOW(true), WATER(false), LAVA(false), FIRE(false), SOUL_FIRE(false), TORCH(false),
    SWEET_BERRY_BUSH(false), WITHER_ROSE(false),
    DIAMOND_SWORD(false), DIAMOND_PICKAXE(false), BOW(false), SHIELD(false), ELYTRA(false), IRON_HELMET(false),
    IRON_CHESTPLATE(false), IRON_LEGGINGS(false), IRON_BOOTS(false), BREAD(false), APPLE(false), DIAMOND(false),
    ENDER_PEARL(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    /** @return whether the block stops players walking through it */
    public boolean isSolid() {
        return solid;
    }

    public boolean isAir() {
        return this == AIR;
    }
}
