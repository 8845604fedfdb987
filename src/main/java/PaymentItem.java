/**
 * A selection action that starts the view panel animation, sets scheduler command 10 and wakes the
 * scheduler.
 */
final class PaymentItem extends SelectionAction
{
    PaymentItem(AppMain owner, String text)
    {
        super(text);
    }

    public final void select(int mode)
    {
        ScreenManager.app.viewPanel.startAnimation();
        AppMain.scheduler.setCommand(10);
        AppMain.scheduler.wakeUp();
    }
}
