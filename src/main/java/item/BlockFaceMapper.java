package item;

import java.util.HashMap;

import org.bukkit.block.BlockFace;

public final class BlockFaceMapper
{
	private final static HashMap enumByFace = new HashMap();

	public static Enum toEnum( Class c, BlockFace face )
	{
		if( c == null )
			return null;
		// The lookup is filled once, from the first enum class passed in
		if( enumByFace.size() == 0 )
			for( Enum e : (Enum[]) c.getEnumConstants() )
			{
				if( e == null )
					continue;
				// Each upper-cased constant name must be a BlockFace name, or valueOf throws.
				enumByFace.put( BlockFace.valueOf( e.toString().toUpperCase() ), e );
			}
		// Returns null for faces with no matching constant.
		return (Enum) enumByFace.get( face );
	}
}
