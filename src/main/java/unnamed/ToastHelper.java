/*
 * Builds app-styled toasts around one shared static Toast. createStyledToast creates that Toast
 * from the application context on first use. On every call it inflates a fresh layout with the
 * given text, sets it as the view, anchors the toast 50 dp above the bottom and sets the duration.
 * The makeToast overloads only resolve text or duration and delegate to it.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.callevex.ptm.R;

/**
 * Use this class instead of usual Toast to provide uniformed look along the
 * app. Note that this Toast will always be displayed at the bottom of the
 * screen.
 */
public final class ToastHelper extends Toast {

    protected ToastHelper() {
        super(null);
    }

    public static Toast toast;

    /**
     * This form, which takes no duration, always uses LENGTH_LONG.
     */
    public static Toast makeToast(Context context, int resourceId) {
        return createStyledToast(context, context.getString(resourceId),
                Toast.LENGTH_LONG);
    }

    public static Toast makeToast(Context context, CharSequence text,
                                  int duration) {
        return createStyledToast(context, text, duration);
    }

    public static Toast makeToast(Context context, int resourceId, int duration) {
        return createStyledToast(context, context.getString(resourceId),
                duration);
    }

    @Override
    protected final void finalize() throws Throwable {
        // Clears the shared toast when a ToastHelper instance is garbage collected.
        toast = null;
        super.finalize();
    }

    public static Toast createStyledToast(Context context, CharSequence text,
                                           int duration) {

        // Every call returns this same instance, so restyling it for a new message also changes a
        // toast returned earlier.
        if (toast == null)
            toast = Toast.makeText(context.getApplicationContext(), text, duration);

        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast, null);
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(text);
        toast.setView(layout);

        // 50 dp converted to pixels for the screen density, e.g. 100 px at density 2.0; the cast
        // drops any fraction.
        final float yOffset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, context
                        .getApplicationContext().getResources()
                        .getDisplayMetrics());

        toast.setGravity(Gravity.BOTTOM, 0, (int) yOffset);
        toast.setDuration(duration);

        return toast;
    }

}
