package com.callevex.ptm.glscreen.genericadapters;

/**
 * Row striping mode for AbsEndlessAdapter; NONE disables the stripes.
 */
public enum AbsEndlessAdapter$STYLE

{

    DARK, LIGHT, NONE;

    private AbsEndlessAdapter$STYLE()

    {

    }

}
