/*
 * Lazily creates one ParticleRegistry whose resolver comes from Reflection.implement, and uses
 * that resolver during class initialization to look up the "poof" particle.
 */
package ia.nms.particle;

import ia.nms.reflection.Reflection;

import org.bukkit.Particle;

public final class ParticleRegistry
{
	public final static Particle particlePoof;

	static
	{
		particlePoof = getResolver().resolve( "poof" );
	}

	private final ParticleResolver resolver;
	/**
	 * Has no initializer, so the instance assigned while the static block runs is kept.
	 */
	private static ParticleRegistry instance;

	ParticleRegistry()
	{
		resolver = Reflection.implement( ParticleResolver.class, this );
	}

	private static ParticleRegistry getInstance()
	{
		if( instance == null )
			instance = new ParticleRegistry();
		return instance;
	}

	public static ParticleResolver getResolver()
	{
		return getInstance().resolver;
	}
}
