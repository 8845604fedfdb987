/*
 * A focusable text label that paints a square box beside its text and marks it with a cross while
 * checked. The default key flips the checked state and repaints the parent, and every other key
 * goes to the label.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CheckBox extends TextLabel
{
    public boolean checked;

    public CheckBox(ListCanvas list, String text, boolean checked)
    {
        this(list, text, FormConstants.plainFont, checked);
    }

    private CheckBox(ListCanvas list, String text, Font font, boolean checked)
    {
        super(text, font, 0);
        this.checked = checked;
        focusable = true;
    }

    public final void focus()
    {
        super.focus();
    }

    public final void blur()
    {
        super.blur();
    }

    public final void paint(Graphics g)
    {
        super.paint(g);

        int x0 = 1;
        int y0 = y + 1;
        // The box side is the row height minus three, so a 20-pixel row gives a 17-pixel box drawn
        // from y+1 to y+18.
        int s  = getHeight() - 3;

        // the box goes to the right edge unless the text is right-aligned
        if (align == 0 || align == 1)
        {
            // With width 100 and s 17 the box starts at x 81 and ends at x 98, one pixel inside
            // the right edge.
            x0 = width - s - 1 - 1;
        }

        g.drawRect(x0, y0, s, s);

        if (checked)
        {
            // The two diagonals join opposite corners of the box to form the cross.
            g.drawLine(x0, y0, x0 + s - 1, y0 + s - 1);
            g.drawLine(x0 + s, y0, x0, y0 + s);
        }
    }

    public final boolean onKey(int key)
    {
        if (key == ListCanvas.KEY_DEFAULT)
        {
            checked = !checked;
            ((Canvas)parent).repaint();
            return true;
        }

        // Any other key is handled by the label itself.
        return super.onKey(key);
    }
}
