/*
 * Joins words with spaces and inserts line breaks once a line's characters (spaces not counted)
 * reach twice the factor, counting breaks in lineCount.
 */
package unnamed;

final class TextWrapper {
    public String wrapped;
    private String text;
    public float lineCount;

    // Breaks the text into lines of roughly 2 * fontSize characters, stopping after three breaks
    public TextWrapper(String text, float fontSize) {
        this.text = text;
        this.wrapped = "";
        int length = 0;
        String[] words = this.text.split(" ");
        int len = words.length;

        for (int i = 0; i < len; ++i) {
            this.wrapped = this.wrapped + words[i];
            length += words[i].length();
            // The last word closes the text with no trailing separator; an empty text gives one
            // empty word and an empty result.
            if (i == len - 1) {
                return;
            }

            // After the third break only one more word is kept. Example with factor 2 (limit 4):
            // "The Rolling Stones Band" gives "The Rolling", "Stones", "Band".
            if (this.lineCount == 3.0F) {
                return;
            }

            if (length < 2.0F * fontSize) {
                this.wrapped = this.wrapped + " ";
            } else {
                this.wrapped = this.wrapped + "\n";
                ++this.lineCount;
                // The count restarts per line, so a single long word still takes a line of its
                // own.
                length = 0;
            }
        }

    }
}
