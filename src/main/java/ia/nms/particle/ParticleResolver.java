/*
 * Contract for turning a particle name into a Bukkit Particle.
 */
package ia.nms.particle;

import org.bukkit.Particle;

public interface ParticleResolver
{
	Particle resolve( String particle );
}
