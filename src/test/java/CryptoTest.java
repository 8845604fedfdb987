/*
 * Checks the app's MD5 and triple DES code against the JDK's. PinScreen.hashPin is compared with
 * AppMain.bytesToHex of a MessageDigest MD5, AppMain.md5 is checked on a slice of an array, and
 * TripleDes.encryptBlock is compared with a DESede/ECB/NoPadding Cipher.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

/** The app's MD5 and triple DES give what the JDK's give. */
public class CryptoTest {

    @BeforeClass
    public static void startApp() {
        AppDriver.start();
    }

    @Test
    public void hashPinIsTheMd5HexOfItsText() throws Exception {
        // empty, one block, the padding spilling into a second block, several blocks
        String[] texts = {"", "1234", "0123456789012345678901234567890123456789012345678901234",
            "01234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890"};
        for (String text : texts) {
            // The expected digest is of the text's US-ASCII bytes. The text is also the assertion
            // message, so a failure names its case.
            byte[] expected = MessageDigest.getInstance("MD5").digest(text.getBytes("US-ASCII"));
            assertEquals(text, AppMain.bytesToHex(expected), PinScreen.hashPin(text));
        }
    }

    @Test
    public void digestOfAPartOfAnArrayIsTheMd5OfThatPart() throws Exception {
        byte[] data = new byte[200];
        new Random(3).nextBytes(data);
        // AppMain.md5 is one shared static digest, so reset drops whatever an earlier use left in
        // it.
        AppMain.md5.reset();
        // Offset 5 and length 150 hash data[5..154], the same bytes copyOfRange(data, 5, 155)
        // copies below.
        AppMain.md5.update(data, 5, 150);
        byte[] part = java.util.Arrays.copyOfRange(data, 5, 155);
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(part), AppMain.md5.digest());
    }

    @Test
    public void encryptBlockIsDesedeEcb() throws Exception {
        // The fixed seed gives the same 20 keys and blocks on every run.
        Random random = new Random(7);
        for (int i = 0; i < 20; i++) {
            // 24 bytes is the key length DESede takes.
            byte[] key = new byte[24];
            byte[] block = new byte[8];
            random.nextBytes(key);
            random.nextBytes(block);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
            byte[] out = new byte[8];
            // One 8-byte block in gives one 8-byte block out at offset 0, the same as the JDK's
            // ECB with no padding.
            new TripleDes(key).encryptBlock(block, 0, out, 0);
            assertArrayEquals(cipher.doFinal(block), out);
        }
    }
}
