/*
 * Base for the items a ListCanvas lays out and paints. Each component keeps its own vertical
 * offset, width, padding, colours and font, and subclasses override paint and onKey. Focus only
 * takes effect when focusable is set; while focused, paintBackground and applyStyle use the
 * focused colour pair instead of the normal one. Height follows the font: setFont recomputes it
 * through updateHeight, which subclasses may override.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Component {
    public int align = 0;
    protected int height = 0;
    public boolean focusable = false;
    public int width;
    public int padding;
    public int backgroundColor;
    public int focusedTextColor;
    private int focusedBackgroundColor;
    protected Font font;
    protected int y;
    protected boolean selected;
    private boolean focused;
    protected ListCanvas parent;

    public Component() {
        // Components span the full screen width unless a subclass narrows them.
        this.width = ListCanvas.SCREEN_WIDTH;
        this.padding = 0;
        // -1 means no background, so paintBackground skips the fill.
        this.backgroundColor = -1;
        this.focusedTextColor = 16711422;
        this.focusedBackgroundColor = 85;
        this.font = FormConstants.plainFont;
        this.y = 0;
        this.selected = false;
        this.focused = false;
        this.parent = null;
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean isFocused() {
        return this.focused;
    }

    protected boolean onKey(int keyCode) {
        return false;
    }

    public void paint(Graphics graphics) {
    }

    public void focus() {
        if (this.focusable) {
            this.focused = true;
        }

    }

    public void blur() {
        if (this.focusable) {
            this.focused = false;
        }

    }

    public void setFont(Font font) {
        this.font = font;
        if (font != null) {
            this.updateHeight();
        } else {
            // With no font there is nothing to measure, so the component collapses to zero height.
            this.height = 0;
        }

    }

    public final Font getFont() {
        return this.font;
    }

    private int currentTextColor() {
        // Unfocused text is always black (0), so applyStyle's -1 check can only skip when
        // focusedTextColor is set to -1.
        return this.focused ? this.focusedTextColor : 0;
    }

    private int currentBackgroundColor() {
        return this.focused ? this.focusedBackgroundColor : this.backgroundColor;
    }

    protected final void paintBackground(Graphics graphics) {
        if (this.currentBackgroundColor() != -1) {
            graphics.setColor(this.currentBackgroundColor());
            // Fills from y down by height across the full width, so y and height must be current
            // before painting.
            graphics.fillRect(0, this.y, this.width, this.height);
        }

    }

    protected final void applyStyle(Graphics graphics) {
        if (this.currentTextColor() != -1) {
            graphics.setColor(this.currentTextColor());
        }

        if (this.font != null) {
            graphics.setFont(this.font);
        }

    }

    protected void updateHeight() {
        // Two pixels taller than the font. The font is non-null here when called from setFont.
        this.height = this.font.getHeight() + 2;
    }
}
