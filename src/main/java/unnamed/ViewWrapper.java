/*
 * Wraps a view in a FrameLayout that takes over the child's layout params. The wrapper saves and
 * restores only its own state, not its children's.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class ViewWrapper extends FrameLayout{
    public ViewWrapper(Context context) {super(context);}

    static ViewGroup wrap(View child){
        ViewWrapper v = new ViewWrapper(child.getContext());

        // A child without layout params leaves the wrapper with its default params.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp != null)
            v.setLayoutParams(lp);

        // The child fills the wrapper, so the params moved onto the wrapper decide the size.
        child.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        v.addView(child);

        return v;
    }

    @Override
    protected final void dispatchSaveInstanceState(SparseArray<Parcelable> container)
    { dispatchFreezeSelfOnly(container); }

    @Override
    protected final void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
    { dispatchThawSelfOnly(container); }
}
