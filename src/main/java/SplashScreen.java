/*
 * Splash and progress screen: five dots in a row, with an arrow image on the active dot and a
 * status line above them. Each paint advances the arrow one dot in the current direction. The
 * RepaintThread started in the constructor repaints every 200 ms only while running is set.
 * startAnimation and stopAnimation set that flag and push or pop this screen in ScreenManager's
 * history, so the two calls must be paired.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends ListCanvas {

    private Thread animator;
    /**
     * Read by RepaintThread through isRunning. While it is false, the spinner does not advance.
     */
    private boolean running = false;
    private boolean repainting = false;
    private Image logoImage = null;
    private Image arrowImage = null;
    private Image arrowBackImage = null;
    /**
     * Runs from 1 to dotCount and names the dot that carries the arrow.
     */
    private int dotIndex = 1;
    public String status = "Соединение";
    private static int spacing = 10;
    private static int dotSize = SplashScreen.spacing + 2;
    private static int dotCount = 5;
    private static int tick = 0;
    /**
     * A value of +1 moves right and shows arrowImage. A value of −1 moves left and shows
     * arrowBackImage.
     */
    public static int direction = 1;

    public final void paint(final Graphics g) {

        try {
            g.setColor(-1);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (logoImage != null) {
                // Centres the logo horizontally and places its top a third of the way down the
                // space the logo leaves free.
                g.drawImage(logoImage, getWidth() / 2, (getHeight() - logoImage.getHeight()) / 3, Graphics.TOP
                        | Graphics.HCENTER);
            }

            int logoHeight = logoImage != null ? logoImage.getHeight() : 0;
            // The width is split into dotCount + 1 columns, so a 240-pixel screen puts the dots at
            // x = 40, 80, …, 200.
            int left = getWidth() / (SplashScreen.dotCount + 1);
            int top = getHeight() - (getHeight() - logoHeight) / 4;

            for (int i = 1; i <= SplashScreen.dotCount; ++i) {
                g.setColor(0xFFFFFF);
                g.drawArc(left * i, top, SplashScreen.dotSize, SplashScreen.dotSize, 0, 360);
                g.fillArc(left * i, top, SplashScreen.dotSize, SplashScreen.dotSize, 0, 360);

                if (i == dotIndex && arrowImage != null && arrowBackImage != null) {
                    if (direction > 0) {
                        g.drawImage(arrowImage, left * i, top, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(arrowBackImage, left * i, top, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            // advance the spinner
            dotIndex += direction;
            // Wraps in both directions: 6 goes back to 1, and 0 goes to 5.
            if (dotIndex > SplashScreen.dotCount) {
                dotIndex = 1;
            } else if (dotIndex == 0) {
                dotIndex = SplashScreen.dotCount;
            }
            top = getHeight() - (getHeight() - logoHeight) / 4
                    - (getWidth() - logoHeight) / 8;
            g.setColor(0);
            g.drawString(status, getWidth() / 2, top, Graphics.BOTTOM | Graphics.HCENTER);
        } catch (final Exception ex) {
        }
    }

    SplashScreen() {

        // Any image that fails to load stays null. The logo or the arrows are then skipped when
        // painting.
        try {
            logoImage = Image.createImage("/logo.png");
            arrowImage = Image.createImage("/arrow.png");
            arrowBackImage = Image.createImage("/arrow_back.png");
        } catch (final Exception ex) {
        }
        animator = new RepaintThread(this);
        animator.start();
    }

    public final void startAnimation() {
        running = true;
        ScreenManager.show(this);
    }

    public final void stopAnimation() {
        running = false;
        ScreenManager.back();
    }

    static boolean isRunning(final SplashScreen item) {
        return item.running;
    }

    static boolean setRepainting(final SplashScreen item, final boolean repainting) {
        item.repainting = repainting;

        return repainting;
    }
}
