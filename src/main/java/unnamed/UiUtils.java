/*
 * Static UI helpers: elapsed-time logging against a shared start, mm:ss formatting, external
 * storage check, stack line lookup, scene z-order refresh and dialog dismissal from any thread.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import org.andengine.engine.Engine;

public final class UiUtils
{
    /**
     * Callers set this value. logElapsed measures milliseconds from it, and it is 0 until
     * assigned.
     */
    public static long startTime;

    public static void logElapsed( final String message )
    {
        final long elapsed = ( System.currentTimeMillis() - startTime );

        Logger.debug( "SceneState", message + " : time : " + elapsed );
    }

    public static String formatDuration( final int duration )
    {
        // Integer division truncates: 125999 ms gives sec 125, min 2 and secRem 5, so "02:05".
        // Minutes are not wrapped at 60, so 3600000 gives "60:00".
        final int sec = ( duration / 1000 );
        int min = sec / 60;
        final int secRem = sec - min * 60;

        String min1 = null, sec1 = null;

        min1 = ( min > 9 ) ? "" + min : "0" + min;
        sec1 = ( secRem > 9 ) ? "" + secRem : "0" + secRem;

        return min1 + ":" + sec1;
    }

    public static boolean isExternalStorageMounted()
    {
        if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) )
            return true;
        else
            return false;
    }

    public static int getCallerLineNumber()
    {
        // Reads a fixed depth of the trace, whose top frames belong to the stack walk and this
        // method, so wrapping the call in another helper shifts the frame read.
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        return stack[ 3 ].getLineNumber();
    }

    public static int getCurrentLineNumber()
    {
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        // Reads one frame deeper than getCallerLineNumber.
        return stack[ 4 ].getLineNumber();
    }

    public static void refreshScene( final Entity item, final Engine engine, final int stateId )
    {
        if ( item == null )
            return;
        else if ( engine == null )
            return;

        item.setZIndex( stateId );

        // apply the state to up to two parent levels as well
        final Entity parent = item.getParentEntity();
        if ( parent != null )
        {
            parent.setZIndex( stateId );

            // Sorting the parent applies the item's new z index among its siblings; sorting the
            // grandparent does the same for the parent.
            parent.sortChildren();

            if ( parent.getParentEntity() != null )
            {
                parent.getParentEntity().setZIndex( stateId );

                parent.getParentEntity().sortChildren();
            }
        }

        engine.c().H();
        engine.c().i();
    }

    public static void dismissDialog( final DialogInterface dialog )
    {
        if ( dialog == null )
            return;

        new DismissHandler( Looper.getMainLooper(), dialog ).sendEmptyMessage( 0 );
    }

}
