/**
 * Contract for a cursor-based text buffer: move, delete, check characters, read content, write
 * text.
 */
public interface InputBuffer {
    boolean moveLeft();

    boolean moveRight();

    boolean deleteBack();

    boolean accepts(char value, boolean flag);

    char[] readChars();

    String readToken();

    int readInt();

    void write(String text);

    int getPosition();

    boolean setPosition(int value);
}
