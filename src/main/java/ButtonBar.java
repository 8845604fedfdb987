import java.util.Hashtable;

public final class ButtonBar extends Component
{
    public static int softKeyLeft = 1;
    public static int softKeyMiddle = 2;
    public static int softKeyRight = 3;

    private SelectionAction leftHandler;
    private SelectionAction middleHandler;
    private SelectionAction rightHandler;

    // Shared label instances for soft keys
    public static SelectionAction noLabel;
    public static SelectionAction yesLabel;

    // Per-mode custom "Yes"/"No" label strings
    public static Hashtable yesLabels;
    public static Hashtable noLabels;

    public ButtonBar()
    {
        this.padding = 0;
        this.backgroundColor = 0xAAAAFF;
        this.height = this.font.getHeight() + 1;
        this.setFont(FormConstants.boldFont);
    }

    // Attach a handler action to a specific soft-key slot
    public final void bindHandler(SelectionAction action, int slot)
    {
        // A slot matching none of the three modes is ignored, and passing null empties that slot.
        if (slot == SelectionAction.firstMode)
            this.leftHandler = action;
        else if (slot == SelectionAction.secondMode)
            this.middleHandler = action;
        else if (slot == SelectionAction.thirdMode)
            this.rightHandler = action;
    }

    // Dispatch a key event to the matching soft-key handler.
    // If middle slot has no handler, middle key falls through to right.
    protected final boolean dispatchKey(int keyCode, int currentMode)
    {
        // Remapping happens before the checks so the middle key runs the right handler; if the
        // right slot is empty too, no handler runs and false is returned.
        if (keyCode == softKeyMiddle && this.middleHandler == null)
            keyCode = softKeyRight;

        if (keyCode == softKeyLeft && this.leftHandler != null)
        {
            this.leftHandler.select(currentMode);
            return true;
        }
        if (keyCode == softKeyMiddle && this.middleHandler != null)
        {
            this.middleHandler.select(currentMode);
            return true;
        }
        if (keyCode == softKeyRight && this.rightHandler != null)
        {
            this.rightHandler.select(currentMode);
            return true;
        }
        return false;
    }

    // Returns the shared "Yes" action, labelled for the given mode
    public static SelectionAction getYesLabel(int mode)
    {
        // A mode with no entry gets the default label. The one shared instance is relabelled on
        // every call, so anything holding it shows the label of the latest mode asked for.
        String customLabel = (String) yesLabels.get(new Integer(mode));
        yesLabel.label = customLabel != null ? customLabel : "Да";
        return yesLabel;
    }

    // Returns the shared "No" action, labelled for the given mode
    public static SelectionAction getNoLabel(int mode)
    {
        String customLabel = (String) noLabels.get(new Integer(mode));
        noLabel.label = customLabel != null ? customLabel : "Нет";
        return noLabel;
    }
}
