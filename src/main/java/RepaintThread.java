/**
 * Repaints the splash canvas every 200 ms while its animation runs. The loop never ends.
 */
final class RepaintThread extends Thread {

  private final SplashScreen canvas;

  RepaintThread(final SplashScreen canvas) {
    this.canvas = canvas;
  }

  public final void run() {

    do {
      try {
        sleep(200L);
      } catch (final InterruptedException ex) {
      }

      if (SplashScreen.isRunning(canvas)) {
        SplashScreen.setRepainting(canvas, true);
        canvas.repaint();
        SplashScreen.setRepainting(canvas, false);
      }
    } while (true);
  }
}
