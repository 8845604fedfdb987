/**
 * Один ключ DES: 16 раундов над блоком, уже прошедшим начальную перестановку
 * (TripleDes выполняет начальную и конечную перестановки один раз вокруг трех проходов)
 */
public final class DesKey {

	/** Начальная перестановка, номера бит с 1 от старшего */
	public static final int[] INITIAL_PERMUTATION = new int[64];

	/** Конечная перестановка, обратная начальной */
	public static final int[] FINAL_PERMUTATION = new int[64];

	/** Расширение 32 бит до 48 */
	private static final int[] EXPANSION = new int[48];

	private static final int[] P = { 16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23,
			26, 5, 18, 31, 10, 2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22,
			11, 4, 25 };

	private static final int[] PC1 = { 57, 49, 41, 33, 25, 17, 9, 1, 58, 50,
			42, 34, 26, 18, 10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44,
			36, 63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22, 14, 6,
			61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };

	private static final int[] PC2 = { 14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21,
			10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2, 41, 52, 31, 37, 47,
			55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36,
			29, 32 };

	private static final int[] SHIFTS = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2,
			2, 2, 2, 1 };

	private static final int[][] SBOXES = {
			{ 14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7,
			  0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
			  4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0,
			  15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13 },
			{ 15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10,
			  3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
			  0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15,
			  13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9 },
			{ 10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8,
			  13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
			  13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7,
			  1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12 },
			{ 7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15,
			  13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
			  10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4,
			  3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14 },
			{ 2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9,
			  14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
			  4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14,
			  11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3 },
			{ 12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11,
			  10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
			  9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6,
			  4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13 },
			{ 4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1,
			  13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
			  1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2,
			  6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12 },
			{ 13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7,
			  1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
			  7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8,
			  2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11 } };

	static {
		for (int row = 0; row < 8; row++) {
			// Rows 0-3 start at even positions 58, 60, 62, 64 and rows 4-7 at odd positions
			// 57..63; each column steps down by 8, so row 0 reads 58, 50, ... , 2.
			int start = row < 4 ? 58 + 2 * row : 57 + 2 * (row - 4);
			for (int col = 0; col < 8; col++) {
				INITIAL_PERMUTATION[row * 8 + col] = start - 8 * col;
				// Stores the inverse mapping: since INITIAL_PERMUTATION[0] = 58,
				// FINAL_PERMUTATION[57] = 1.
				FINAL_PERMUTATION[start - 8 * col - 1] = row * 8 + col + 1;
			}
		}
		// Each group of six output bits overlaps its neighbours by one bit with wraparound: i = 0
		// gives 32, i = 5 gives 5, i = 6 gives 4 and i = 47 gives 1.
		for (int i = 0; i < 48; i++)
			EXPANSION[i] = (4 * (i / 6) + i % 6 + 31) % 32 + 1;
	}

	/** Подключи 16 раундов, по 48 бит */
	private final long[] subkeys = new long[16];

	/**
	 * PC1 drops every eighth key bit and packs the remaining 56 into the low bits; the upper 28
	 * form c and the lower 28 form d, each rotated on its own.
	 */
	public DesKey(long key) {
		long cd = permute(key, PC1);
		long c = cd >>> 28;
		long d = cd & 0xFFFFFFFL;
		for (int i = 0; i < 16; i++) {
			// Rotates left by SHIFTS[i] within 28 bits; the mask discards the bits pushed above
			// bit 27.
			c = ((c << SHIFTS[i]) | (c >>> (28 - SHIFTS[i]))) & 0xFFFFFFFL;
			d = ((d << SHIFTS[i]) | (d >>> (28 - SHIFTS[i]))) & 0xFFFFFFFL;
			// The shift by 8 moves the 56 bits to the top of the long, because permute counts
			// positions from bit 64; PC2 then picks 48 of them into the low bits.
			subkeys[i] = permute(((c << 28) | d) << 8, PC2);
		}
	}

	public final long encrypt(long block) {
		return rounds(block, false);
	}

	public final long decrypt(long block) {
		// Decryption is the same Feistel network with the subkeys taken in reverse order, 15 down
		// to 0.
		return rounds(block, true);
	}

	private long rounds(long block, boolean reverse) {
		long left = block >>> 32;
		long right = block & 0xFFFFFFFFL;
		for (int i = 0; i < 16; i++) {
			// Each round XORs the left half with the round function of the right half, then the
			// halves swap.
			long next = left ^ feistel(right, subkeys[reverse ? 15 - i : i]);
			left = right;
			right = next;
		}
		// Returning right above left cancels the swap made by the last round, as the Feistel
		// structure requires for decryption to mirror encryption.
		return (right << 32) | left;
	}

	private static long feistel(long half, long subkey) {
		// The 32-bit half is moved to the top so that EXPANSION positions 1..32 address it; the
		// 48-bit result is mixed with the subkey.
		long expanded = permute(half << 32, EXPANSION) ^ subkey;
		long out = 0;
		for (int j = 0; j < 8; j++) {
			// Chunk j occupies bits 47-6j down to 42-6j of the 48-bit value, so j = 0 takes the
			// highest six bits.
			int six = (int) (expanded >>> (42 - 6 * j)) & 0x3F;
			// The outer two bits select the row and the middle four select the column; for example
			// six = 0b100001 gives row 3, column 0.
			int row = ((six & 0x20) >>> 4) | (six & 1);
			// Eight 4-bit outputs accumulate into a 32-bit value, first S-box in the highest
			// nibble.
			out = (out << 4) | SBOXES[j][row * 16 + ((six >>> 1) & 0xF)];
		}
		// P permutes that 32-bit value, again placed at the top to match the 1-based-from-MSB
		// indexing.
		return permute(out << 32, P);
	}

	/**
	 * Перестановка бит: бит i результата (от старшего) берется из бита
	 * table[i] входа (с 1, от старшего из 64); результат в младших битах
	 */
	public static long permute(long data, int[] table) {
		long result = 0;
		for (int i = 0; i < table.length; i++)
			result = (result << 1) | ((data >>> (64 - table[i])) & 1);
		return result;
	}

	public static long toLong(byte[] bytes, int offset, int length) {
		long result = 0;
		for (int i = 0; i < length; i++)
			result = (result << 8) | (bytes[offset + i] & 0xFF);
		return result;
	}

	public static void toBytes(long value, byte[] bytes, int offset, int length) {
		for (int i = length - 1; i >= 0; i--) {
			// Writes the low length bytes big-endian, filling from the last index backwards.
			bytes[offset + i] = (byte) value;
			value >>>= 8;
		}
	}
}
