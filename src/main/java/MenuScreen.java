import java.util.Enumeration;

public class MenuScreen extends ListCanvas
{
    public MenuScreen(TextLabel header)
    {
        super(header);
    }

    public MenuScreen(TextLabel header, SelectionAction leftAction, SelectionAction rightAction)
    {
        super(header);
        this.handler.bindHandler(leftAction, SelectionAction.firstMode);
        this.handler.bindHandler(rightAction, SelectionAction.thirdMode);
    }

    public final MenuEntry getSelectedItem()
    {
        // Null when the index is negative (nothing selected) or past the end.
        if (this.selected >= 0 && this.selected < this.items.size())
        {
            return (MenuEntry) this.items.elementAt(this.selected);
        }
        return null;
    }

    public final int getSelectedIndex()
    {
        return this.selected;
    }

    // Soft keys go to the button bar first. A key matching an item's key
    // selects that item and confirms it; up/down wrap around at the list ends.
    public void keyPressed(int keyCode)
    {
        // Soft keys: give ButtonBar handler first refusal
        if (keyCode == ListCanvas.KEY_ALL || keyCode == ListCanvas.KEY_SOFT_RIGHT || keyCode == ListCanvas.KEY_SOFT_LEFT)
        {
            // Unhandled soft keys go on to the item-key and wrap checks below.
            if (this.handler != null && this.handler.dispatchKey(keyCode, this.mode))
                return;
        }

        int gameAction = this.getGameAction(keyCode);

        // Check if any menu item has a matching key code
        Enumeration e = this.items.elements();
        // idx counts every element, MenuEntry or not, so it stays the list position selectItem
        // expects.
        for (int idx = 0; e.hasMoreElements(); idx++)
        {
            Object obj = e.nextElement();
            if (obj instanceof MenuEntry)
            {
                MenuEntry item = (MenuEntry) obj;
                if (item.getKey() == keyCode)
                {
                    this.selectItem(idx);
                    // Confirm the selection
                    super.keyPressed(ListCanvas.KEY_SOFT_RIGHT);
                    return;
                }
            }
        }

        // Up (not via '2' or '8'): wrap around to last item if nothing selectable above
        if (gameAction == ListCanvas.KEY_PAGE_UP && keyCode != KEY_NUM8 && keyCode != KEY_NUM2)
        {
            // Wraps only when nothing selectable lies above and bit 0x1 of the scroll flags is
            // clear; otherwise the default handling moves or scrolls.
            if (this.findPrevSelectable() == -1 && (this.getScrollFlags() & 1) == 0)
            {
                this.selectItem(this.findLastSelectable());
                return;
            }
        }
        // Down (not via '2' or '8'): wrap around to first item if nothing selectable below
        if (gameAction == ListCanvas.KEY_PAGE_DOWN && keyCode != KEY_NUM2 && keyCode != KEY_NUM8)
        {
            if (this.findNextSelectable() == -1 && (this.getScrollFlags() & 2) == 0)
            {
                this.selectItem(this.findFirstSelectable());
                return;
            }
        }

        // No special handling — delegate to default ListCanvas key handling
        super.keyPressed(keyCode);
    }
}
