/**
 * A settings screen built in one of two layouts chosen by the constructor's mode. Mode 1 shows
 * terminal, name, password and PIN entries filled from settingsStore, and any other mode shows the
 * display and storage limits from sentStore. Every field except passwordField is static, so each
 * new form replaces the ones before it. Fields of the layout that is not built keep whatever
 * values they held. The no and yes labels are bound to the first and third selection modes.
 */
public final class SettingsForm extends ListCanvas
{
    public static MaskedTextField terminalField;
    public static MaskedTextField nameField;
    public        MaskedTextField passwordField;
    public static MaskedTextField pinField;
    public static CheckBox        pinCheckBox;
    public static MaskedTextField displayField;
    public static MaskedTextField storeField;
    public static int formType;

    public SettingsForm(int mode)
    {
        super(TextLabel.createHeader("Настройка"));
        formType = mode;
        // Mode 4 is set before the handler bindings below use it to choose their labels.
        super.mode = 4;

        if (formType == 1)
        {
            addItem(new TextLabel("Терминал :"));
            terminalField = new MaskedTextField(10, 1);
            terminalField.setText(AppMain.settingsStore.terminalId);
            addItem(terminalField);

            addItem(new TextLabel("Имя :"));
            nameField = new MaskedTextField(20);
            nameField.setText(AppMain.settingsStore.userName != null ? AppMain.settingsStore.userName : "");
            addItem(nameField);

            addItem(new TextLabel("Пароль :"));
            passwordField = new MaskedTextField(20, 23);
            // The stored password is not put in the field; four asterisks fill it as a
            // placeholder.
            passwordField.setText("****");
            passwordField.echoChar = '*';
            addItem(passwordField);

            // The box starts checked only when pinEnabled is exactly "1", so a null value reads as
            // unchecked.
            pinCheckBox = new CheckBox(this, "Использовать PIN", "1".equals(AppMain.settingsStore.pinEnabled));
            addItem(pinCheckBox);

            addItem(new TextLabel("Pin :"));
            pinField = new MaskedTextField(4, 1);
            // A stored PIN also shows as four asterisks, and a missing one leaves the field empty.
            pinField.setText(AppMain.settingsStore.pin != null ? "****" : "");
            pinField.echoChar = '*';
            addItem(pinField);
        }
        else
        {
            addItem(new TextLabel("Отображать Х платежей :"));
            displayField = new MaskedTextField(2, 1);
            displayField.setText(AppMain.sentStore.listLimit);
            addItem(displayField);

            addItem(new TextLabel("Хранить Х платежей :"));
            storeField = new MaskedTextField(3, 1);
            storeField.setText(AppMain.sentStore.sentLimit);
            addItem(storeField);
        }

        super.handler.bindHandler(ButtonBar.getNoLabel(super.mode),  SelectionAction.firstMode);
        super.handler.bindHandler(ButtonBar.getYesLabel(super.mode), SelectionAction.thirdMode);
    }
}
