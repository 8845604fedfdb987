/*
 * Draws one line of text, optionally with an icon, in one of three alignments, and provides a bold
 * centred header style. Font and alignment are fixed at construction. Afterwards the text can be
 * changed through setText and the icon through its public field.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextLabel extends Component {
    protected String text;
    public Image icon = null;
    private int spacing = 0;

    public TextLabel(String text) {
        this(text, FormConstants.plainFont, 0);
    }

    public TextLabel(String aText, Font aFont, int aAlign) {
        super();

        font = aFont;
        text = aText;
        setFont(aFont);
        align = aAlign;
    }

    /**
     * Align 0 draws the text from the left with a one-pixel inset and the icon before it. Align 2
     * draws right-aligned against width - 1. Graphics.HCENTER centres the text. Any other value
     * draws only the background and the base paint.
     */
    public void paint(Graphics gr) {
        paintBackground(gr);
        applyStyle(gr);

        Graphics g = gr;
        TextLabel label = this;
        int offsetX = 0;
        int offsetY = label.y+1;
        int iw = 0;

        // 0 - по левому краю, 2 - по правому краю, 1 - по центру
        if (label.align == 0) {
            // The multiplier is 0, so the text starts right after the icon plus a 2-pixel gap.
            int offset = 0 * g.getFont().charWidth('0');
            if (label.icon != null) {
                g.drawImage(label.icon, offset + offsetX+1, offsetY, Graphics.LEFT | Graphics.TOP);
                iw = label.icon.getWidth() + 2;
                offset += iw;
            }
            g.drawString(label.text.substring(0,0), offsetX+1, offsetY, Graphics.LEFT | Graphics.TOP);
            g.drawString(label.text.substring(0, label.text.length()), offsetX + offset+1, offsetY, Graphics.LEFT | Graphics.TOP);
        } else if (label.align == 2) {
            offsetX += label.width -1;
            g.drawString(label.text, offsetX, offsetY, Graphics.RIGHT | Graphics.TOP);
        } else if (label.align == Graphics.HCENTER) {
            if (label.icon != null) {
                Image icon = label.icon;
                // Centring example: width 100, text 40 and icon 10 put the icon at x = 26 and the
                // text centre at 50 + 12 = 62, so the text spans 42 to 82.
                g.drawImage(icon, offsetX + (label.width - g.getFont().stringWidth(label.text) - label.icon.getWidth() )/ 2 + 1, offsetY, Graphics.LEFT | Graphics.TOP);
                iw = label.icon.getWidth() + 2;
            }
            String str = label.text;
            g.drawString(str, offsetX + label.width / 2 + iw, offsetY, Graphics.HCENTER | Graphics.TOP);
        }

        super.paint(g);
    }

    /**
     * Указание надписи для данного компонента
     */
    public final void setText(String str) {
        text = str;
    }


    public static TextLabel createHeader(String title) {
        // Headers are bold and centred, on a fixed light blue background with no padding.
        TextLabel header = new TextLabel(title, FormConstants.boldFont,
                                         Graphics.HCENTER);
        header.backgroundColor = 0xAAAAFF;
        header.padding = 0;
        return header;
    }
}
