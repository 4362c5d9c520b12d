/*
 * Base for BaseAdapter subclasses that stripes rows. A subclass builds each row in createView, and
 * the final getView then sets the lighter drawable on even rows and the darker one on odd rows of
 * the DARK or LIGHT palette. requestRefresh passes an empty message to a WeakAdapterHandler built
 * around this adapter.
 */
package com.callevex.ptm.glscreen.genericadapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.callevex.ptm.R;

import unnamed.WeakAdapterHandler;

public abstract class AbsDataAdapter extends BaseAdapter
{

    public AbsDataAdapter.STYLE style;
    protected WeakAdapterHandler handler;

    public AbsDataAdapter()
    {
        style = AbsDataAdapter.STYLE.DARK;
        handler = new WeakAdapterHandler(this);
    }

    public final void requestRefresh()
    {
        handler.sendEmptyMessage(0);
    }

    public int getItemViewType(int i)
    {
        // Even rows give 0 (lighter) and odd rows give 1 (darker), the reverse of the other
        // striped adapters, so row 0 is lighter here; the style does not change this.
        return i % 2 != 1 ? 0 : 1;
    }

    public int getViewTypeCount()
    {
        return style != AbsDataAdapter.STYLE.NONE ? 2 : 1;
    }

    protected abstract View createView(int i, View view, ViewGroup viewgroup);

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // createView must return a non-null view whenever the style is DARK or LIGHT, because the
        // background is set on it right after.
        view = createView(i, view, viewgroup);
        if(style == AbsDataAdapter.STYLE.DARK)
        {
            if(getItemViewType(i) == 0)
                view.setBackgroundResource(R.drawable.bg_listitem_dark_lighter_c);
            else
            if(getItemViewType(i) == 1)
                view.setBackgroundResource(R.drawable.bg_listitem_dark_darker_c);
        } else
        if(style == AbsDataAdapter.STYLE.LIGHT)
        {
            if(getItemViewType(i) == 0)
                view.setBackgroundResource(R.drawable.bg_listitem_light_lighter_c);
            else
            if(getItemViewType(i) == 1)
                view.setBackgroundResource(R.drawable.bg_listitem_light_darker_c);
        }
        return view;
    }

	public static enum STYLE

	{

	    DARK, LIGHT, NONE;

	    private STYLE()

	    {

	    }

	}
}
