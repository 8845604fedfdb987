/**
 * A text screen: a ListCanvas holding one MultiLineText, with two soft keys labelled from the
 * given SelectionActions and bound to firstMode and thirdMode. show builds the form, sets its mode
 * and hands it to ScreenManager.
 */
public final class DetailForm extends ListCanvas {
    private MultiLineText content;

    private DetailForm(TextLabel title, String text, SelectionAction leftAction, SelectionAction rightAction) {
        super(title, new ButtonBar(), leftAction.label, rightAction.label);
        this.handler.bindHandler(leftAction, SelectionAction.firstMode);
        this.handler.bindHandler(rightAction, SelectionAction.thirdMode);
        this.content = new MultiLineText(text);
        this.addItem(this.content);
    }

    public static void show(TextLabel title, String text, SelectionAction leftAction, SelectionAction rightAction, int mode) {
        DetailForm form = new DetailForm(title, text, leftAction, rightAction);
        form.mode = mode;
        ScreenManager.show(form);
    }
}
