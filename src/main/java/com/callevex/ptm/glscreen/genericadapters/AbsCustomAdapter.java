/*
 * Stripes list rows on top of an activity list adapter. getItemViewType maps rows to type 0 or 1
 * by index parity, and getViewTypeCount adds one type while striping is on. The final
 * createViewHolder lets a subclass build the row through createItemView, then paints it with the
 * lighter or darker drawable of the DARK or LIGHT palette. The style starts as DARK, and NONE
 * switches striping off.
 */
package com.callevex.ptm.glscreen.genericadapters;

import android.app.Activity;
import android.view.View;

import com.callevex.ptm.R;

import java.util.List;

import unnamed.ActivityListAdapter;

public abstract class AbsCustomAdapter extends ActivityListAdapter

{

    /**
     * Current palette. NONE makes the type methods return the base class values and leaves
     * backgrounds untouched.
     */
    protected AbsCustomAdapter.STYLE style;

    public AbsCustomAdapter(Activity activity, List list, boolean flag)
    {

        super(activity, list, flag);

        style = AbsCustomAdapter.STYLE.DARK;

    }

    @Override
    public int getItemViewType(int i)

    {

        int j = super.getItemViewType(i);

        // A negative base type passes through unchanged. Otherwise odd rows give 0 and even rows
        // give 1, so row 3 gets the lighter drawable and row 0 the darker one.
        if(j < 0 || style == AbsCustomAdapter.STYLE.NONE)

            return j;

        else
        	
            return i % 2 == 1 ? 0 : 1;

    }

    @Override
    public int getViewTypeCount()

    {

        // Reports one type more than the base class while a style is set; NONE reports the base
        // count as is.
        return style != AbsCustomAdapter.STYLE.NONE ? super.getViewTypeCount() + 1 : super.getViewTypeCount();

    }

    protected abstract Object createItemView(int i, View view);

    // Applies the alternating row background for the current style
    @Override
    protected final Object createViewHolder(int i, View view)

    {

        Object obj = createItemView(i, view);

        // A null view gets no background, but the holder from createItemView is still returned.
        if(view != null)

            if(style == AbsCustomAdapter.STYLE.DARK)

            {

                // A negative row type matches neither branch, so such rows keep whatever
                // background they already had.
                if(getItemViewType(i) == 0)

                    view.setBackgroundResource(R.drawable.bg_listitem_dark_lighter_c);

                else

                if(getItemViewType(i) == 1)

                    view.setBackgroundResource(R.drawable.bg_listitem_dark_darker_c);

            } else

            if(style == AbsCustomAdapter.STYLE.LIGHT)

                if(getItemViewType(i) == 0)

                    view.setBackgroundResource(R.drawable.bg_listitem_light_lighter_c);

                else

                if(getItemViewType(i) == 1)

                    view.setBackgroundResource(R.drawable.bg_listitem_light_darker_c);

        return obj;

    }

	public static enum STYLE

	{

	    DARK, LIGHT, NONE;

	    private STYLE()

	    {

	    }

	}
}
