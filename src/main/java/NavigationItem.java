/**
 * A selection action that returns to the previous screen for any mode.
 */
final class NavigationItem extends SelectionAction
{
    NavigationItem(String text)
    {
        super(text);
    }

    public final void select(int mode)
    {
        ScreenManager.back();
    }
}
