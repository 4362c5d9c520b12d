/*
 * Stripes the rows of an endless list adapter the same way as the activity list variant.
 * Non-negative row types are replaced by index parity, and one extra view type is counted while a
 * style is set. The final createViewHolder paints the view after a subclass builds it. The default
 * style is DARK; NONE restores the base class behaviour.
 */
package com.callevex.ptm.glscreen.genericadapters;

import android.content.Context;
import android.view.View;

import com.callevex.ptm.R;

import unnamed.EndlessListAdapter;
import unnamed.XmlParser;

public abstract class AbsEndlessAdapter extends EndlessListAdapter

{

    public AbsEndlessAdapter.STYLE style;

    public AbsEndlessAdapter(Context context, String s, XmlParser xmlparser)

    {

        super(context, s, xmlparser);

        style = AbsEndlessAdapter.STYLE.DARK;

    }

    /**
     * Builds the holder for a row view; unlike the background choice, which depends on the
     * position, it receives no position.
     */
    protected abstract Object createEndlessItemView(View view)
; 
    @Override
    public int getItemViewType(int i)

    {

        int j = super.getItemViewType(i);

        // Odd rows give 0 (lighter) and even rows give 1 (darker). A negative base type, or style
        // NONE, returns the base value unchanged.
        return j >= 0 && style != AbsEndlessAdapter.STYLE.NONE ? i % 2 == 1 ? 0 : 1 : j;

    }

    @Override
    public int getViewTypeCount()

    {

        return style != AbsEndlessAdapter.STYLE.NONE ? super.getViewTypeCount() + 1 : super.getViewTypeCount();

    }

    // Applies the alternating row background for the current style
    @Override
    protected final Object createViewHolder(int i, View view)

    {

        Object obj = createEndlessItemView(view);

        // A null view gets no background, but the holder from createEndlessItemView is still
        // returned.
        if(view != null)

            if(style == AbsEndlessAdapter.STYLE.DARK)

            {

                // A negative row type matches neither branch, so that row's background is not
                // changed.
                if(getItemViewType(i) == 0)

                    view.setBackgroundResource(R.drawable.bg_listitem_dark_lighter_c);

                else

                if(getItemViewType(i) == 1)

                    view.setBackgroundResource(R.drawable.bg_listitem_dark_darker_c);

            } else

            if(style == AbsEndlessAdapter.STYLE.LIGHT)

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
