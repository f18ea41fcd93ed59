/*
 * Maps particle names to Bukkit Particles for v1_18_R2: first as a Particle constant name, then
 * through a table keyed by a string taken from each CraftParticle's MinecraftKey.
 */
package ia.nms.particle.impl;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import ia.equipment.EnumUtils;
import ia.equipment.Logger;
import ia.nms.reflection.Reflection;
import ia.nms.particle.ParticleResolver;

import java.lang.reflect.Field;
import java.util.HashMap;

import net.minecraft.resources.MinecraftKey;

import org.bukkit.Particle;
import org.bukkit.craftbukkit.v1_18_R2.CraftParticle;

@SuppressWarnings( "deprecation" )
public class v1_18_R2 implements ParticleResolver
{
	static HashMap particlesByKey = new HashMap<>();

	// Maps the NMS particle keys to the Bukkit particles
	static
	{
		Field f = Reflection.findField( CraftParticle.class, MinecraftKey.class );
		if( f != null )
			for( CraftParticle particle : CraftParticle.values() )
			{
				MinecraftKey key = Reflection.getFieldValue( f, particle );
				// valueOf throws if a CraftParticle name has no same-named Particle, and that
				// fails class initialization.
				particlesByKey.put( key.a(), Particle.valueOf( particle.name() ) );
			}
		else
			Logger.log( "Failed to initialize Particles implementation for " + MinecraftVersion.getVersion().name() );
	}

	@Override
	public Particle resolve( String particle )
	{
		// Every "minecraft:" is removed, so "minecraft:poof" becomes "poof"; a null name throws
		// NullPointerException here.
		String particleEx = particle.replace( "minecraft:", "" );
		Particle p = EnumUtils.enumValueOrDefault( particleEx, Particle.class, null );
		if( p != null )
			return p;
		// Null when both lookups miss; the table stays empty if the MinecraftKey field was not
		// found, leaving only constant names resolvable.
		return (Particle) particlesByKey.get( particleEx );
	}
}
