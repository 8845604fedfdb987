// Action that does nothing when its label starts with "Во"; otherwise it clears
// the navigation history and sends request 17.
final class ConfirmBackAction extends SelectionAction
{
    ConfirmBackAction(RequestThread request, String label)
    {
        super(label);
    }

    public final void select(int mode)
    {
        if (this.label.startsWith("\u0412\u043e"))
            return;

        ScreenManager.clearHistory();
        ScreenManager.app.viewPanel.startAnimation();
        // The command is set before the wake-up so the scheduler finds request 17 when it runs.
        AppMain.scheduler.setCommand(17);
        AppMain.scheduler.wakeUp();
    }
}
