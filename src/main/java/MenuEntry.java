/**
 * Items that answer to a key code and carry a value.
 */
public interface MenuEntry
{
    // Returns the key code that selects this menu item
    int getKey();

    // Returns the value of this menu item
    Object getValue();
}
