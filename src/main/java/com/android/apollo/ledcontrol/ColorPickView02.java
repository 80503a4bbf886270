/*
 * Gives the parent wheel an eight-colour palette, so it draws eight 45-degree slices and picks
 * among them by the same angle rule.
 */
package com.android.apollo.ledcontrol;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The yellow-to-white wheel of two-colour lamps: the eight colours that LedControlActivity02
 * splits between its two channels.
 */
public class ColorPickView02 extends ColorPickView {
	private static final int[] COLORS = { 0xffffcc00, 0xffffd942, 0xffffff00,
			0xffffff33, 0xffffff66, 0xffffff99, 0xffffffcc, 0xffffffff };

	public ColorPickView02(Context context, AttributeSet attrs) {
		super(context, attrs, COLORS);
	}
}
