/**
 * Тройной алгоритм DES
 */
public final class TripleDes {

	/** Первый блок шифрования */
	private DesKey firstCipher;

	/** Второй блок шифрования */
	private DesKey secondCipher;

	/** Третий блок шифрования */
	private DesKey thirdCipher;

	public TripleDes(byte[] key) {
		if ((key.length) == 0)
			throw (new ArrayIndexOutOfBoundsException("Creating a "
							+ "zero-length triple-DES key"));
		if (key.length < 24) {
			byte[] padded = new byte[24];
			// Short keys repeat cyclically to 24 bytes. For example, 8 bytes give the same key
			// three times, and 16 bytes give K1, K2, K1. Bytes past the 24th are ignored.
			for (int i = 0; i < 24; i += key.length)
				System.arraycopy(key, 0, padded, i,
								Math.min(key.length, 24 - i));
			key = padded;
		}
		firstCipher = new DesKey(DesKey.toLong(key, 0, 8));
		secondCipher = new DesKey(DesKey.toLong(key, 8, 8));
		thirdCipher = new DesKey(DesKey.toLong(key, 16, 8));
	}

	/**
	 * 3DES шифрование блока байт
	 * 
	 * @param inBuffer массив байт для шифрования
	 * @param inOffset смещение
	 * @param outBuffer результирующий массив байт
	 * @param outOffset смещение
	 */
	public final void encryptBlock(byte[] inBuffer, int inOffset,
					byte[] outBuffer, int outOffset) {
		long data = DesKey.toLong(inBuffer, inOffset, 8);
		// The initial and final permutations are applied once, around all three stages.
		long temp = DesKey.permute(data, DesKey.INITIAL_PERMUTATION);

		// The stages run in encrypt, decrypt, encrypt order. With three equal keys, the result
		// equals a single DES encryption.
		temp = firstCipher.encrypt(temp);
		temp = secondCipher.decrypt(temp);
		temp = thirdCipher.encrypt(temp);

		DesKey.toBytes(DesKey.permute(temp, DesKey.FINAL_PERMUTATION), outBuffer, outOffset, 8);
	}
}
