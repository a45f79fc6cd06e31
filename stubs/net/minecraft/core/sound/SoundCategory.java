// Stand-in of the host game: the category a sound plays in.
package net.minecraft.core.sound;

public enum SoundCategory { WORLD_SOUNDS }
