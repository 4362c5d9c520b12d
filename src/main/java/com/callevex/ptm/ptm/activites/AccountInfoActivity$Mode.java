package com.callevex.ptm.ptm.activites;

/**
 * Which list AccountInfoActivity currently shows.
 */
public enum AccountInfoActivity$Mode {
	DOWNLOADS,
	PACKAGES
}
