final class PaymentItem extends SelectionAction
{
    PaymentItem(AppMain owner, String text)
    {
        super(text);
    }

    public final void select(int mode)
    {
        AppMain.scheduler.schedule(10);
        AppMain.scheduler.start();
        ScreenManager.app.viewPanel.refresh();
    }
}
