// Screen that asks the user to enter a PIN.
public final class PinScreen extends ListCanvas
{
    public MaskedTextField pinField;

    public PinScreen()
    {
        super(TextLabel.createHeader("Проверка PIN"));
        // Mode 28 picks the per-mode Yes/No labels, so it must be set before the bindings below.
        this.mode = 28;

        this.addItem(new TextLabel("Введите PIN :"));
        this.pinField = new MaskedTextField(4, 1);
        this.pinField.echoChar = '*';
        this.addItem(this.pinField);

        // Left soft key gets the "No" action, right soft key the "Yes" action
        this.handler.bindHandler(ButtonBar.getNoLabel(this.mode), SelectionAction.firstMode);
        this.handler.bindHandler(ButtonBar.getYesLabel(this.mode), SelectionAction.thirdMode);
    }

    // Hashes the given string with the shared digest and returns it as a hex string.
    public static String hashPin(String pin)
    {
        // The digest object is shared, so it is reset to drop any earlier input.
        AppMain.md5.reset();
        // The byte count is the character count, which equals the array length only when every
        // character encodes to one byte.
        AppMain.md5.update(pin.getBytes(), 0, pin.length());
        byte[] hash = AppMain.md5.digest();
        return AppMain.bytesToHex(hash);
    }
}
