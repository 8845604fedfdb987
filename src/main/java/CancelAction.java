// Action that goes back two screens.
final class CancelAction extends SelectionAction
{
    CancelAction(RequestThread request, String label)
    {
        super(label);
    }

    public final void select(int mode)
    {
        // Two calls leave two screens; one would only return one step.
        ScreenManager.back();
        ScreenManager.back();
    }
}
