import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Input masks and text layout in the cases no screen of the app reaches with its own widths and masks. */
public class FieldTest {

    @BeforeClass
    public static void startApp() {
        AppDriver.start();
    }

    @Test
    public void letterMasksTakeTheSymbolsOfAKeyWithoutLetters() {
        // Key 0 has no letters, so both masks keep its symbol. Key 2 gives its first letter, upper
        // or lower case as the mask asks.
        assertEquals('0', new PatternField("\\A{3}", 0).pickChar('0'));
        assertEquals('0', new PatternField("\\a{3}", 0).pickChar('0'));
        assertEquals('A', new PatternField("\\A{3}", 0).pickChar('2'));
        assertEquals('a', new PatternField("\\a{3}", 0).pickChar('2'));
    }

    @Test(timeout = 10000)
    public void aCharWiderThanTheLineStandsOnALineOfItsOwn() {
        javax.microedition.lcdui.Font font = FormConstants.plainFont;
        // The width is one 'Ш', so the two chars must take two lines. The timeout fails the test
        // if the layout loops instead.
        TextWrapper layout = new TextWrapper("ШШ", font, font.charWidth('Ш'));
        assertEquals(2, layout.getLineCount());
    }
}
