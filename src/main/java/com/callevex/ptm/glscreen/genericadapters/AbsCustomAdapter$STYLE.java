package com.callevex.ptm.glscreen.genericadapters;

/**
 * Row striping mode; NONE turns off both the stripes and the extra view type.
 */
public enum AbsCustomAdapter$STYLE

{

    DARK, LIGHT, NONE;

    private AbsCustomAdapter$STYLE()

    {

    }

}
