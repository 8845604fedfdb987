import java.util.Timer;

import javax.microedition.lcdui.Canvas;

/**
 * Base implementation of multitap-input text field: key event acceptance logic
 * and character selection operations.
 */
public abstract class BaseTextItem extends Component {

    /**
     * Bit mask: 1 digits, 2 lowercase a-z, 4 uppercase A-Z, 32 Cyrillic uppercase, 64 Cyrillic
     * lowercase, 8 "~_.@", 16 space. 128 adds the full punctuation set including space and
     * overrides 8 and 16.
     */
    private int flags = 0;

    /**
     * Array of characters that are permitted in the field as per its flags.
     */
    private char[] permittedChars = null;

    /**
     * Whether the last input cycle was committed.
     */
    protected volatile boolean committed = true;

    /**
     * Current character insertion sequence for lastKey.
     */
    protected volatile int cycleIndex = 0;

    /**
     * Layout table for keypad keys.
     */
    protected static final char[][] LAYOUT_TABLE = new char[][]{
        new char[]{'0', '+'},
        new char[]{'1', '.', '-', '\'', '+', '!', '"', '*', '#', '$', '%', '(', ')', '@', '&', '_', '~', '`', '^', '=', '\\', '|', ',', '/', '?', '<', '>', ':', ';', '[', ']'},
        new char[]{'A', 'B', 'C', 'a', 'b', 'c', '2', 'А', 'Б', 'В', 'Г', 'а', 'б', 'в', 'г'},
        new char[]{'D', 'E', 'F', 'd', 'e', 'f', '3', 'Д', 'Е', 'Ж', 'З', 'д', 'е', 'ж', 'з'},
        new char[]{'G', 'H', 'I', 'g', 'h', 'i', '4', 'И', 'Й', 'К', 'Л', 'и', 'й', 'к', 'л'},
        new char[]{'J', 'K', 'L', 'j', 'k', 'l', '5', 'М', 'Н', 'О', 'П', 'м', 'н', 'о', 'п'},
        new char[]{'M', 'N', 'O', 'm', 'n', 'o', '6', 'Р', 'С', 'Т', 'У', 'р', 'с', 'т', 'у'},
        new char[]{'P', 'Q', 'R', 'S', 'p', 'q', 'r', 's', '7', 'Ф', 'Х', 'Ц', 'Ч', 'ф', 'х', 'ц', 'ч'},
        new char[]{'T', 'U', 'V', 't', 'u', 'v', '8', 'Ш', 'Щ', 'Ъ', 'Ы', 'ш', 'щ', 'ъ', 'ы'},
        new char[]{'W', 'X', 'Y', 'Z', 'w', 'x', 'y', 'z', '9', 'Ь', 'Э', 'Ю', 'Я', 'ь', 'э', 'ю', 'я'},
        new char[]{' '}
    };

    /** Key code table for digital keypad keys.*/
    private static int[] KEY_TABLE = new int[]{
        Canvas.KEY_NUM0,
        Canvas.KEY_NUM1,
        Canvas.KEY_NUM2,
        Canvas.KEY_NUM3,
        Canvas.KEY_NUM4,
        Canvas.KEY_NUM5,
        Canvas.KEY_NUM6,
        Canvas.KEY_NUM7,
        Canvas.KEY_NUM8,
        Canvas.KEY_NUM9,
        Canvas.KEY_POUND
    };

    /** keycode of the last pressed character key (for accumulating sequential insertions).*/
    protected int lastKey = 0;

    public boolean enabled = true;

    protected int timeoutMillis = 1000;

    /** Timer for managing character insertion cycles.*/
    protected Timer timer = null;

    public final int getFlags() {
        return this.flags;
    }

    /**
     * Creates instance of text input field of given mode.
     * @param mode bit mask of permitted character groups.
     */
    public BaseTextItem(int mode) {
        this.flags = mode;
        this.focusable = true;

        int countChars = 0;
        if ((this.flags & 1) > 0) {
            countChars += "0123456789".length();
        }
        if ((this.flags & 2) > 0) {
            countChars += "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
        }
        if ((this.flags & 4) > 0) {
            countChars += "abcdefghijklmnopqrstuvwxyz".length();
        }

        // russian chars
        if ((this.flags & 32) > 0) {
            countChars += "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".length();
        }
        if ((this.flags & 64) > 0) {
            countChars += "абвгдежзийклмнопрстуфхцчшщъыьэюя".length();
        }

        if ((this.flags & 128) > 0) {
            countChars += " ~`!@#$%^&*()_-+=\\|'\".,/?<>:;[]".length();
        } else {
            if ((this.flags & 8) > 0) {
                countChars += "~_.@".length();
            }
            if ((this.flags & 16) > 0) {
                countChars += " ".length();
            }
        }

        // Sized from the counting pass. The fill below must append exactly the same lengths under
        // the same flags, or the array overflows or ends with zero chars.
        this.permittedChars = new char[countChars];
        int security = 0;

        if ((this.flags & 1) > 0) {
            int c = "0123456789".length();
            for (int i = 0; i < c; i++) {
                this.permittedChars[security++] = "0123456789".charAt(i);
            }
        }

        if ((this.flags & 2) > 0) {
            int c = "abcdefghijklmnopqrstuvwxyz".length();
            for (int i = 0; i < c; i++) {
                this.permittedChars[security++] = "abcdefghijklmnopqrstuvwxyz".charAt(i);
            }
        }

        if ((this.flags & 4) > 0) {
            int c = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
            for (int i = 0; i < c; i++) {
                this.permittedChars[security++] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i);
            }
        }

        // russian chars
        if ((this.flags & 32) > 0) {
            int c = "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".length();
            for (int i = 0; i < c; i++) {
                this.permittedChars[security++] = "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".charAt(i);
            }
        }
        if ((this.flags & 64) > 0) {
            int c = "абвгдежзийклмнопрстуфхцчшщъыьэюя".length();
            for (int i = 0; i < c; i++) {
                this.permittedChars[security++] = "абвгдежзийклмнопрстуфхцчшщъыьэюя".charAt(i);
            }
        }

        // Flag 128 already contains space, '~', '_', '.' and '@', so 8 and 16 are ignored when it
        // is set.
        if ((this.flags & 128) > 0) {
            int c = " ~`!@#$%^&*()_-+=\\|'\".,/?<>:;[]".length();
            for (int i = 0; i < c; i++) {
                this.permittedChars[security++] = " ~`!@#$%^&*()_-+=\\|'\".,/?<>:;[]".charAt(i);
            }
        } else {
            if ((this.flags & 8) > 0) {
                int c = "~_.@".length();
                for (int i = 0; i < c; i++) {
                    this.permittedChars[security++] = "~_.@".charAt(i);
                }
            }

            if ((this.flags & 16) > 0) {
                int c = " ".length();
                for (int i = 0; i < c; i++) {
                    this.permittedChars[security++] = " ".charAt(i);
                }
            }
        }
    }

    /**
     * Checks if keypad key code differs from the last entered.
     * If it does, the current insertion cycle is reset and this method
     * returns true; otherwise it returns false.
     * @param keyCode keypad key code.
     * @return true if keyCode represents a new key.
     */
    protected final boolean isKeyChanged(int keyCode) {
        // lastKey is not updated here; the caller must store the new key.
        if (keyCode != this.lastKey) {
            this.committed = true;
            this.cycleIndex = 0;
            return true;
        }
        return false;
    }

    protected char pickChar(int keyCode) {
        int index;
        // if key index equals -1 (i.e. invalid)
        // wrap up current insertion cycle if one is in place
        // and return the raw key code as char anyway
        if ((index = indexOfKey(keyCode)) == -1) {
            this.committed = true;
            this.cycleIndex = 0;
            return (char) keyCode;
        }

        int current = this.cycleIndex;
        // The row index comes from KEY_TABLE, so both tables must keep the same order and 11
        // entries; the pound key maps to the space row.
        int chars = this.LAYOUT_TABLE[index].length;

        // cycleIndex can equal the row length after the last slot was picked. With row {'0','+'}
        // and both allowed, picking '+' stores 2, which wraps here to 0.
        if (current >= chars) {
            current = current % chars;
        }

        char chosen = 0; // hole value for cases when no chars computed

        // Visits every slot exactly once, starting at cycleIndex. With flags 2 on key 2, the first
        // call skips 'A', 'B' and 'C', picks 'a', stores 4, sees 'b' and returns with the cycle
        // open.
        for (int i = 0; i < chars; i++) {
            char charCurrent = this.LAYOUT_TABLE[index][current];
            if (isAllowed(charCurrent)) {
                // we already selected a character, but another permitted one follows:
                // keep the cycle open and return
                if (chosen != 0) {
                    this.committed = false; // indicate that the cycle is still in place
                    return chosen;
                }

                // remember position after the chosen char
                this.cycleIndex = current + 1;
                // remember first available char as chosen
                chosen = charCurrent;
            }

            // advance, wrapping around to 0
            current = (current + 1) % chars;
        }

        // no further permitted char follows the chosen one: the cycle is complete
        this.committed = true;
        // The loop scans the whole row, so this point is reached only when the key has at most one
        // permitted char; with none, 0 is returned. With two or more, the scan wraps back to an
        // earlier permitted char, so such a key never commits here.
        this.cycleIndex = 0;
        return chosen;
    }

    /**
     * Checks if character is among the permitted characters.
     */
    protected final boolean isAllowed(char c) {
        // With flags 0 the array is empty, so nothing is allowed and pickChar returns 0 for every
        // keypad key.
        int count = this.permittedChars.length;
        for (int i = 0; i < count; i++) {
            if (this.permittedChars[i] == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 for keys outside the keypad table.
     */
    protected static int indexOfKey(int keyCode) {
        int count = BaseTextItem.KEY_TABLE.length;
        for (int i = 0; i < count; i++) {
            if (BaseTextItem.KEY_TABLE[i] == keyCode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the cursor to the given position of the text.
     * @param position position of the cursor.
     * @return true if the text has that position.
     */
    public final boolean setCursor(int position) {
        return this.getBuffer().setPosition(position);
    }

    protected abstract InputBuffer getBuffer();

    /**
     * lastKey and the timer are left as they are.
     */
    protected void reset() {
        // reset state
        this.committed = true;
        this.cycleIndex = 0;
    }

    /** Responsible for cancelling timeout timer if there's one. */
    protected final synchronized void cancelTimer() {
        // A cancelled Timer cannot schedule again, so the field is cleared after cancelling.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
}
