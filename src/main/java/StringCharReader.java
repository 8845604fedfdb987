/*
 * A Reader over an in-memory String that keeps its own read position. Both read forms return -1
 * once every character has been consumed, and close drops the string.
 */
import java.io.Reader;

final class StringCharReader extends Reader {
    private String text;
    private int position;

    public StringCharReader(String text) {
        this.text = text;
        this.position = 0;
    }

    public final int read() {
        if (this.position >= this.text.length()) {
            return -1;
        }
        char current = this.text.toCharArray()[this.position];
        ++this.position;
        return current;
    }

    public final int read(char[] buffer, int offset, int length) {
        if (this.position == this.text.length()) {
            return -1;
        } else {
            // Copies only what remains. Example: 10 characters left with length 64 copies 10 and
            // returns 10.
            int count = Math.min(length, this.text.length() - this.position);
            this.text.getChars(this.position, this.position + count, buffer, offset);
            this.position += count;
            return count;
        }
    }

    public final void close() {
        this.text = null;
    }
}
