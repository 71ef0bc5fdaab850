package com.solvovex.helper;

import com.google.myanmartools.TransliterateZ2U;

/*
 * Zawgyi-One text to Unicode Myanmar, done by the myanmar-tools converter.
 **/
public class Converter {

	private static TransliterateZ2U z2u;

	// Notes and events may hand in null; it is returned as it came.
	public static synchronized String zg12uni51(String zawgyi) {
		if (zawgyi == null)
			return null;
		if (z2u == null)
			z2u = new TransliterateZ2U("Zawgyi to Unicode");
		return z2u.convert(zawgyi);
	}
}
