/*
 * Four interaction results, each storing its own name as a string.
 */
package item;

public enum InteractionResult
{
	SUCCESS( "SUCCESS" ),
	CONSUME( "CONSUME" ),
	PASS( "PASS" ),
	FAIL( "FAIL" );

	final String str;

	InteractionResult( String s )
	{
		str = s;
	}

	/**
	 * Matches e.toString() against str, so any enum constant printing "PASS" gives PASS; null
	 * input or no match gives null.
	 */
	public static InteractionResult fromEnum( Enum e )
	{
		if( e == null )
			return null;
		for( InteractionResult i : values() )
			if( i.str.equals( e.toString() ) )
				return i;
		return null;
	}
}
