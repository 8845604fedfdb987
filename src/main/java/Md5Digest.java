/**
 * Computes an MD5 digest with an Md5State holding the chaining words, bit count and partial block.
 * update appends bytes, first topping up the buffered partial block, then processing whole 64-byte
 * blocks straight from the input, and finally buffering the remainder. digest pads and finishes a
 * copy of the state, so more update calls can follow and extend the same message. reset returns to
 * the initial state. The result is 16 bytes, each state word written low byte first.
 */
public final class Md5Digest {
    private Md5State state = new Md5State();
    /**
     * MD5 padding: a single 1 bit as 0x80 followed by zeros.
     */
    private static byte[] padding = new byte[64];

    static {
        padding[0] = -128;
    }

    private static byte[] wordsToBytes(int[] words, int length) {
        byte[] bytes = new byte[16];
        int wordIndex = 0;

        // Four words of four bytes each, least significant byte first.
        for(int byteIndex = 0; byteIndex < 16; byteIndex += 4) {
            bytes[byteIndex] = (byte)words[wordIndex];
            bytes[byteIndex + 1] = (byte)(words[wordIndex] >>> 8);
            bytes[byteIndex + 2] = (byte)(words[wordIndex] >>> 16);
            bytes[byteIndex + 3] = (byte)(words[wordIndex] >>> 24);
            ++wordIndex;
        }

        return bytes;
    }

    public final void reset() {
        this.state.reset();
    }

    private synchronized void updateState(Md5State digest, byte[] input, int offset, int length) {
        if (length - offset > input.length) {
            length = input.length - offset;
        }

        // Bytes already waiting in the buffer: after 70 bytes the count is 560 bits, and 70 % 64
        // gives 6.
        int bufferIndex = (int)(digest.bitCount / 8L) % 64;
        digest.bitCount += length * 8;
        // Bytes still needed to complete the buffered block, 58 in the example above.
        int blockStart = 64 - bufferIndex;
        int index = 0;
        if (length >= blockStart) {
            System.arraycopy(input, offset, digest.buffer, bufferIndex, blockStart);
            digest.processBlock(digest.buffer, 0);

            // The buffer is now empty, so later leftovers go to its start. With 6 buffered and
            // length 200: 58 fill the buffer, blocks start at 58 and 122, and index ends at 186,
            // leaving 14 bytes.
            for(bufferIndex = 0; blockStart + 63 < length; blockStart += 64) {
                digest.processBlock(input, blockStart + offset);
            }

            index = blockStart;
        }

        if (index < length) {
            for(blockStart = index; blockStart < length; ++blockStart) {
                // Leftover bytes follow any bytes already buffered.
                digest.buffer[bufferIndex + blockStart - index] = input[blockStart + offset];
            }
        }

    }

    public final void update(byte[] input, int offset, int length) {
        this.updateState(this.state, input, offset, length);
    }

    public final byte[] digest() {
        // Padding a copy keeps this digest's own state open for further updates.
        Md5State copy = new Md5State(this.state);
        // The message length in bits, little-endian, taken before padding changes the count.
        byte[] lengthBytes = new byte[]{(byte)copy.bitCount, (byte)(copy.bitCount >> 8), (byte)(copy.bitCount >> 16), (byte)(copy.bitCount >> 24), (byte)(copy.bitCount >> 32), (byte)(copy.bitCount >> 40), (byte)(copy.bitCount >> 48), (byte)(copy.bitCount >> 56)};
        int bufferIndex = (int)(copy.bitCount / 8L) % 64;
        int padLength;
        // Padding brings the length to 56 mod 64 so the 8 length bytes close a block: 60 buffered
        // bytes get 60 pad bytes, reaching 120, and the length makes 128.
        if (bufferIndex < 56) {
            padLength = 56 - bufferIndex;
        } else {
            padLength = 120 - bufferIndex;
        }

        this.updateState(copy, padding, 0, padLength);
        this.updateState(copy, lengthBytes, 0, 8);
        return wordsToBytes(copy.state, 16);
    }

    // Decodes a 64-byte block into sixteen little-endian words.
    static int[] bytesToWords(byte[] input, int offset, int length) {
        int[] words = new int[16];
        int wordIndex = 0;

        for(int byteIndex = 0; byteIndex < 64; byteIndex += 4) {
            // Masking with 255 stops sign extension of negative bytes.
            int byte0 = 255 & input[byteIndex + offset];
            int byte1 = 255 & input[byteIndex + 1 + offset];
            int byte2 = 255 & input[byteIndex + 2 + offset];
            int byte3 = 255 & input[byteIndex + 3 + offset];
            words[wordIndex] = byte3 << 24 | byte2 << 16 | byte1 << 8 | byte0;
            ++wordIndex;
        }

        return words;
    }
}
