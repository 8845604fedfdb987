/**
 * Состояние MD5: четыре слова, счетчик бит и буфер неполного блока
 */
public final class Md5State {

    /**
     * The four chaining words, updated after every block.
     */
    public int[] state = new int[4];

    /**
     * Total bits fed so far; it sets the buffer position and the length that digest appends.
     */
    public long bitCount;

    /**
     * Holds a partial block between updates.
     */
    public byte[] buffer = new byte[64];

    /**
     * Rotation amounts, four per round of sixteen steps.
     */
    private static final int[] SHIFTS = {
        7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21
    };

    /** Константы раундов: floor(abs(sin(i + 1)) * 2^32) */
    private static final int[] SINES = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            // Casting through long keeps the low 32 bits of values above 2^31, which a direct int
            // cast would clamp.
            SINES[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    public Md5State() {
        reset();
    }

    /**
     * Arrays are copied element by element, so finishing the copy leaves the source untouched.
     */
    public Md5State(Md5State other) {
        System.arraycopy(other.state, 0, state, 0, 4);
        System.arraycopy(other.buffer, 0, buffer, 0, 64);
        bitCount = other.bitCount;
    }

    public final void reset() {
        // The standard MD5 initial chaining values.
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        bitCount = 0;
    }

    /** Обработка одного 64-байтного блока */
    public final void processBlock(byte[] block, int offset) {
        int[] words = Md5Digest.bytesToWords(block, offset, 64);
        int a = state[0], b = state[1], c = state[2], d = state[3];
        for (int i = 0; i < 64; i++) {
            int f, g;
            if (i < 16) {
                f = (b & c) | (~b & d);
                g = i;
            } else if (i < 32) {
                f = (d & b) | (~d & c);
                g = (5 * i + 1) % 16;
            } else if (i < 48) {
                f = b ^ c ^ d;
                g = (3 * i + 5) % 16;
            } else {
                f = c ^ (b | ~d);
                g = (7 * i) % 16;
            }
            int sum = a + f + SINES[i] + words[g];
            // Row is the round (i / 16), column is i % 4.
            int shift = SHIFTS[(i / 16) * 4 + i % 4];
            // Registers rotate one place; only the new b takes the mixed value.
            a = d;
            d = c;
            c = b;
            b = b + ((sum << shift) | (sum >>> (32 - shift)));
        }
        // The block result is added into the chaining words, wrapping on overflow.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }
}
