/*
 * Breaks text into lines that fit a pixel width for a given font. It stores start and end offsets
 * into a character copy of the text rather than substrings. wrap does all the work and can be
 * called again to rewrap: it first resets chars, lineRanges and lineCount, and leaves them null or
 * zero when text, font or width is missing.
 */
import javax.microedition.lcdui.Font;

final class TextWrapper {
    protected char[] chars;
    // Pairs of (start, end) offsets, one pair per line.
    protected int[] lineRanges;
    protected int lineCount;

    public TextWrapper(String text, Font font, int maxWidth) {
        this.wrap(text, font, maxWidth);
    }

    private void addLine(int start, int end) {
        // Each line takes two slots. When full, the array doubles plus two, e.g. 2 → 6 → 14.
        if (this.lineCount << 1 >= this.lineRanges.length) {
            int[] grown = new int[(this.lineRanges.length << 1) + 2];
            System.arraycopy(this.lineRanges, 0, grown, 0, this.lineRanges.length);
            this.lineRanges = grown;
        }

        this.lineRanges[this.lineCount << 1] = start;
        this.lineRanges[(this.lineCount << 1) + 1] = end;
        ++this.lineCount;
    }

    public final void wrap(String text, Font font, int maxWidth) {
        this.chars = null;
        this.lineRanges = null;
        this.lineCount = 0;
        if (text != null && font != null && maxWidth > 0) {
            int lineStart = 0;
            // Starting at 1 and breaking at maxWidth − 1 means a line breaks once its character
            // widths sum to maxWidth − 2.
            int lineWidth = 1;
            int lastSpace = -1;
            int length = text.length();
            this.chars = text.toCharArray();
            this.lineRanges = new int[2];
            this.lineCount = 0;

            for(int index = 0; index < length; ++index) {
                char current = this.chars[index];
                if (current == '\n') {
                    this.addLine(lineStart, index);
                    // The newline ends the current line and is turned into a space in chars. The
                    // next line starts after it.
                    lastSpace = lineStart = index + 1;
                    lineWidth = 1;
                    this.chars[index] = ' ';
                } else {
                    if (current == ' ') {
                        lastSpace = index;
                        // Leading spaces are skipped by moving the line start past them, so they
                        // add no width.
                        if (lineStart == index) {
                            ++lineStart;
                            continue;
                        }
                    }

                    lineWidth += font.charWidth(current);
                    // The index > lineStart test keeps at least one character per line, even one
                    // wider than maxWidth.
                    if (lineWidth >= maxWidth - 1 && index > lineStart) {
                        // Breaks after the last space in the line, keeping that space on this
                        // line; with no space it breaks before the current character. Example: "ab
                        // cd" overflowing at 'd' yields "ab " and restarts at 'c'.
                        int lineEnd = lastSpace > lineStart ? lastSpace + 1 : index;
                        this.addLine(lineStart, lineEnd);
                        lineStart = lineEnd;
                        lastSpace = lineEnd;
                        lineWidth = 1;
                        // Rewinds so the loop resumes at lineEnd and remeasures the characters
                        // moved to the new line.
                        index = lineEnd - 1;
                    }
                }
            }

            // The last line is always added, even when empty. Empty text gives one range (0, 0).
            this.addLine(lineStart, length);
        }
    }

    public final int getLineCount() {
        return this.lineCount;
    }
}
