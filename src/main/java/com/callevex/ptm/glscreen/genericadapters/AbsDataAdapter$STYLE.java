package com.callevex.ptm.glscreen.genericadapters;

/**
 * Row striping mode for AbsDataAdapter; NONE leaves backgrounds unchanged.
 */
public enum AbsDataAdapter$STYLE

{

    DARK, LIGHT, NONE;

    private AbsDataAdapter$STYLE()

    {

    }

}
