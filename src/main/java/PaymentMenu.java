/*
 * Builds the fixed four-entry payment main menu, each entry tagged with an Integer code and, where
 * its image resource loads, an icon. It then binds the mode-1 no/yes labels of the inherited
 * ButtonBar to selection actions. Before each paint, the header text is rewritten with payment
 * counts.
 */
import javax.microedition.lcdui.Image;

/**
 * Меню приема платежей, из которого можно попасть в другие модули
 */
public final class PaymentMenu extends MenuScreen {

	/** Заголовок */
	private static TextLabel title = TextLabel.createHeader("Приём платежей");

	/** Ассоциативный код для идентификации пунктов меню ввода */
	public static final Integer PAY_ITEM = new Integer(1);

	public static final Integer SETTINGS_ITEM = new Integer(2);

	public static final Integer REPORT_ITEM = new Integer(3);

	public static final Integer ABOUT_ITEM = new Integer(4);

	static {
		new Integer(6);
		new Integer(7);
		new Integer(9);
		new Integer(10);
	}

	public PaymentMenu() {
		super(title);

		PaymentMenu owner = this;
		MenuItem mi;

		// The menu starts empty and uses the shared title label as its header.
		owner.clearItems();
		owner.header = title;
		mi = new MenuItem("1. Провести платеж", FormConstants.plainFont, 49);

		mi.setData(PAY_ITEM);
		owner.addItem(mi);

		// A missing or unreadable image is ignored, and the item is simply shown without an icon.
		try {
			mi.icon = Image.createImage("/pay.png");
		} catch (Exception e) {
		}
		mi = new MenuItem("2. Настройка", FormConstants.plainFont, 50);
		mi.setData(SETTINGS_ITEM);
		owner.addItem(mi);

		try {
			mi.icon = Image.createImage("/setting.png");
		} catch (Exception e) {
		}
		mi = new MenuItem("3. Отчетность", FormConstants.plainFont, 51);
		mi.setData(REPORT_ITEM);
		owner.addItem(mi);

		try {
			mi.icon = Image.createImage("/report.png");
		} catch (Exception e) {
		}
		mi = new MenuItem("4. О программе", FormConstants.plainFont, 52);
		mi.setData(ABOUT_ITEM);
		owner.addItem(mi);

		try {
			mi.icon = Image.createImage("/help.png");
		} catch (Exception e) {
		}
		owner.repaint();

		// Mode is set first because the labels bound below, and the key dispatch in ListCanvas,
		// are looked up by this mode.
		mode = 1;
		handler.bindHandler(ButtonBar.getNoLabel(mode),
						SelectionAction.firstMode);
		handler.bindHandler(ButtonBar.getYesLabel(mode),
						SelectionAction.thirdMode);
	}

	/**
	 * Обновление статуса в заголовке: количество платежей
	 */
	protected final void refreshStatus() {
		// Runs from ListCanvas.paint before drawing, so the counts are current on every repaint; 3
		// queued and 5 sent payments display as "Всего платежей 3/5".
		header.setText("Всего платежей " + AppMain.queueStore.queue.size() + "/"
						+ AppMain.sentStore.sentPayments.size());
	}

}
