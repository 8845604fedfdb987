/*
 * Shows a splash image centred on a white canvas. Each paint records the time and starts this
 * canvas as a thread, whose run subclasses supply. hideSplash blocks the caller until the image
 * has been shown for at least 500 ms, then drops it so later paints show only white.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

abstract class SplashCanvas extends Canvas implements Runnable {
    private Image splash;
    private long shownAt;

    public SplashCanvas(AppMain midlet, String imagePath) {
        this.splash = null;
        this.shownAt = 0L;

        try {
            // A missing or unreadable image is ignored, and paint then only clears to white.
            this.splash = Image.createImage(imagePath);
        } catch (Exception e) {
        }

    }

    protected synchronized void paint(Graphics graphics) {
        graphics.setColor(-1);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.splash != null) {
            graphics.drawImage(this.splash, this.getWidth() / 2, (this.getHeight() - this.splash.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        }
        this.shownAt = System.currentTimeMillis();

        new Thread(this).start();
    }

    // Keeps the splash visible for at least 500 ms after it was painted.
    public final synchronized void hideSplash(long delay) {
        long remaining = 500L;
        if (this.shownAt != 0L) {
            // Example: painted 200 ms ago gives 500 + (−200) = 300 ms still to wait. Before any
            // paint, the full 500 ms is used.
            remaining = 500L + (this.shownAt - System.currentTimeMillis());
        }

        if (remaining > 0L) {
            try {
                // Waits on this object's monitor, which the synchronized method already holds.
                this.wait(remaining);
            } catch (Exception e) {
            }
        }

        this.splash = null;
    }
}
