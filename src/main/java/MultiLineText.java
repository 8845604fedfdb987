/*
 * A component that wraps a string into lines no wider than the screen using TextWrapper and paints
 * each line at the chosen alignment, one font height apart. Its height follows the number of
 * wrapped lines.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MultiLineText extends Component
{
    private TextWrapper layout;

    public MultiLineText(String line)
    {
        this(line, FormConstants.plainFont);
    }

    private MultiLineText(String line, Font fontType)
    {
        layout = new TextWrapper(line, fontType, ListCanvas.SCREEN_WIDTH);
        // Calling the superclass setFont directly avoids the override below, which would wrap the
        // same text a second time.
        super.setFont(fontType);
    }

    public final void setText(String line)
    {
        layout.wrap(line, font, ListCanvas.SCREEN_WIDTH);
        updateHeight();
    }

    public final void setFont(Font font)
    {
        // The current characters are wrapped again with the new font before it is stored, since
        // line breaks depend on glyph widths.
        layout.wrap(new String(layout.chars), font, ListCanvas.SCREEN_WIDTH);
        super.setFont(font);
    }

    public final void paint(Graphics g)
    {
        paintBackground(g);
        applyStyle(g);

        int h = font.getHeight();
        int y0 = y + 1;

        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++)
        {
            int start = layout.lineRanges[i << 1];
            int len   = layout.lineRanges[(i << 1) + 1] - start;

            // An empty line draws nothing but still moves y down by one line.
            if (len != 0)
            {
                if (align == 1)
                {
                    g.drawChars(layout.chars, start, len, width / 2, y0, Graphics.TOP | Graphics.HCENTER);
                }
                else if (align == 2)
                {
                    g.drawChars(layout.chars, start, len, width - 1, y0, Graphics.TOP | Graphics.RIGHT);
                }
                else
                {
                    g.drawChars(layout.chars, start, len, 1, y0, Graphics.TOP | Graphics.LEFT);
                }
            }

            y0 += h;
        }
    }

    protected final void updateHeight()
    {
        // Three lines of a 16-pixel font give a height of 49; the extra pixel matches the
        // one-pixel top offset used in paint.
        height = font.getHeight() * layout.lineCount + 1;
    }
}
