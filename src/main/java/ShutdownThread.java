// Handles shutdown: waits until every store has finished saving,
// then notifies the MIDlet it can be destroyed.
final class ShutdownThread extends Thread
{
  public final void run()
  {
    // Wait for each store in turn, polling every 5 seconds.
    this.waitWhileSaving(AppMain.settingsStore);
    this.waitWhileSaving(AppMain.trafficStore);
    this.waitWhileSaving(AppMain.providerStore);
    this.waitWhileSaving(AppMain.sentStore);
    this.waitWhileSaving(AppMain.queueStore);
    this.waitWhileSaving(AppMain.tariffStore);
    this.waitWhileSaving(AppMain.subagentStore);
    // All stores done saving — safe to notify the MIDlet to destroy
    ScreenManager.app.notifyDestroyed();
  }
  
  // Waits (with 5s sleep) until the given store has finished saving
  private static void waitWhileSaving(RmsSettingsStore store)
  {
    // Polls until the flag clears; an interrupted sleep just polls again.
    while (store.pending)
    {
      try
      {
        // Show a "saving" message so the user knows the app is waiting
        ScreenManager.app.viewPanel.startAnimation();
        ScreenManager.app.viewPanel.status = "Идет сохранение...";
        Thread.sleep(5000L);
      }
      catch (Exception e) {}
    }
  }
}
