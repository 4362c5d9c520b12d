/*
 * Loads each typeface from the assets folder once per name and returns the same Typeface on later
 * calls; locking the table makes the check and the put atomic.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public final class FontCache
{
	private static final Hashtable fonts = new Hashtable();

	public static Typeface getFont( final Context context, final String name )
	{
		synchronized ( fonts )
		{
			if ( !fonts.containsKey( name ) )
			{
				// For the name "Roboto" the asset path is "fonts/Roboto.ttf".
				final Typeface tf = Typeface.createFromAsset(
					context.getAssets(), String.format( "fonts/%s.ttf", name ) );
				fonts.put( name, tf );
				Logger.debug( "DebugState", "Putting into cache font : " + name );
			}
			return ( Typeface ) fonts.get( name );
		}
	}
}
