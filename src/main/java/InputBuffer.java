public interface InputBuffer {
    boolean hasMore();

    boolean isEnd();

    boolean isReady();

    boolean accepts(char value, boolean flag);

    char[] readChars();

    String readToken();

    int readInt();

    void write(String text);

    int getPosition();

    boolean isDelimiter(int value);
}
