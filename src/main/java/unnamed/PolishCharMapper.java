/*
 * Replaces each character of a fixed set with its paired counterpart, one char-for-char replace
 * per pair, so the length stays the same; a null input yields a new empty string.
 */
package unnamed;

public final class PolishCharMapper {

	public static String mapPolishChars(String text) {
		if( text == null ) {
			return new String("");
		}
		text = text.replace('\u00b3', '\u0142');
		text = text.replace('\u009c', '\u015b');
		text = text.replace('\u00e6', '\u0107');
		text = text.replace('\u00f1', '\u0144');
		text = text.replace('\u00b3', '\u0142');
        text = text.replace('\u00ea', '\u0119');
		text = text.replace('\u00b9', '\u0105');
		text = text.replace('\u00bf', '\u017c');
		text = text.replace('\u009f', '\u017a');
		return text;
	}

}
