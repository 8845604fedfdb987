/**
 * Shows the reports menu as eight numbered entries, each tagged with an Integer id through
 * setData. The ids do not follow listing order: the third entry carries dailyReportId (8), and
 * balance through traffic each sit one place below their id.
 */
public final class ReportsMenu extends MenuScreen {

    /**
     * Static, so every instance of the menu reuses the same header label.
     */
    private static TextLabel title = TextLabel.createHeader("Отчетность");
	public static final Integer paidPaymentsId = new Integer(1);
	public static final Integer deferredPaymentsId = new Integer(2);
	public static final Integer balanceId = new Integer(3);
	public static final Integer providersId = new Integer(4);
	public static final Integer subagentsId = new Integer(5);
	public static final Integer serialNumberId = new Integer(6);
	public static final Integer trafficId = new Integer(7);
    public static final Integer dailyReportId = new Integer(8);
    public static final Integer noneId = new Integer(0);
	/**
	 * Equal in value to paidPaymentsId; noneId is 0, which no entry carries.
	 */
	public static final Integer defaultId = new Integer(1);

    public ReportsMenu() {
        super(title);

        mode = 20;

        MenuItem item1 = new MenuItem("1. Отправленные платежи", FormConstants.plainFont, 49);
        item1.setData(paidPaymentsId);
        addItem(item1);

        MenuItem item2 = new MenuItem("2. Отложенные платежи", FormConstants.plainFont, 50);
        item2.setData(deferredPaymentsId);
        addItem(item2);

        // Listed third but tagged with id 8.
        MenuItem item3 = new MenuItem("3. Дневной отчет", FormConstants.plainFont, 51);
        item3.setData(dailyReportId);
        addItem(item3);
System.out.println("000");
        MenuItem item4 = new MenuItem("4. Баланс", FormConstants.plainFont, 52);
        item4.setData(balanceId);
        addItem(item4);
System.out.println("111");
        MenuItem item5 = new MenuItem("5. Провайдеры", FormConstants.plainFont, 53);
        item5.setData(providersId);
        addItem(item5);

        MenuItem item6 = new MenuItem("6. Субагенты", FormConstants.plainFont, 54);
        item6.setData(subagentsId);
        addItem(item6);

        MenuItem item7 = new MenuItem("7. Серийный номер", FormConstants.plainFont, 55);
        item7.setData(serialNumberId);
        addItem(item7);

        MenuItem item8 = new MenuItem("8. Трафик", FormConstants.plainFont, 56);
        item8.setData(trafficId);
        addItem(item8);

        // Binds the soft-key labels for mode 20 to the first and third selection modes.
        handler.bindHandler(ButtonBar.getNoLabel(mode), SelectionAction.firstMode);
        handler.bindHandler(ButtonBar.getYesLabel(mode), SelectionAction.thirdMode);
    }
}
