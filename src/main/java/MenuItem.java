/*
 * A focusable text label that carries an integer key and a payload object, which MenuEntry callers
 * read back through getKey and getValue. It can also draw a second image at its right edge on top
 * of the label's own painting.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuItem extends TextLabel implements MenuEntry {

    private int index = 0;
    public Image icon2;
    private Object data = null;

    public MenuItem(String text, Font font, int index) {
        // With no payload given, the item's text doubles as its value.
        this(text, font, index, text);
    }

    public MenuItem(String text, Font font, int index, Object data) {
        super(text, font, 0);
        this.index = index;
        this.data = data;
        focusable = true;
    }

    public final int getKey() {
        return this.index;
    }

    public final Object getValue() {
        return this.data;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (this.icon2 != null) {
            // The RIGHT | TOP anchor puts the icon's right edge at width - 1 and its top at the
            // item's y.
            g.drawImage(this.icon2, this.width - 1, this.y, Graphics.RIGHT | Graphics.TOP);
        }
    }
}
