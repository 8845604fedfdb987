/**
 * A splash task that, when run, opens the PIN screen if pinEnabled is "1". Otherwise it hides the
 * splash and shows a new PaymentMenu. If any payments are still queued, it then asks through a
 * dialog whether to send them now.
 */
final class StartupTask extends SplashCanvas
{
    private final AppMain owner;

    StartupTask(AppMain owner, String splashImage)
    {
        super(owner, splashImage);
        this.owner = owner;
    }

    public final void run()
    {
        if (AppMain.settingsStore.pinEnabled.equals("1"))
        {
            ScreenManager.show(new PinScreen());
        }
        else
        {
            hideSplash(500L);
            ButtonBar.getNoLabel(1);
            ButtonBar.getYesLabel(1);
            owner.currentForm = new PaymentMenu();
            ScreenManager.show(owner.currentForm);
        }

        // The queue check runs after either branch, so the reminder follows the PIN screen as well
        // as the menu.
        if (AppMain.queueStore.queue.size() > 0)
        {
            DetailForm.show(
                TextLabel.createHeader("Внимание !"),
                "У вас осталось  " + AppMain.queueStore.queue.size() +
                " не проведенных платежей. Провести их сейчас ?",
                ButtonBar.getNoLabel(23),
                ButtonBar.getYesLabel(23),
                23);
        }
    }
}
