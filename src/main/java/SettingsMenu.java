/**
 * Builds the settings menu screen with a header and five entries. Each entry is tagged through
 * setData with one of the Integer ids declared here, so a selection handler can tell which entry
 * was chosen. The constructor then binds the two soft-key captions for mode 3 to selection
 * actions.
 */
public final class SettingsMenu
extends MenuScreen
{
	private static TextLabel title = TextLabel.createHeader("Настройка");
	
	public static final Integer authorizeItemId = new Integer(1);
	public static final Integer storePaymentsId = new Integer(2);
	public static final Integer getConfigId = new Integer(3);
	public static final Integer getAgentsId = new Integer(4);
	
	public static final Integer extraId = new Integer(6);
	
	public static final Integer updateCourseId = new Integer(7);

	public SettingsMenu()
	{
		super(title);
		// Must be set before the bindings at the end, because both captions are looked up by
		// this.mode.
		this.mode = 3;
		SettingsMenu menu = this;
		
		clearItems();
		MenuItem menuItem = new MenuItem("1. Авторизация",FormConstants.plainFont,0x0031);
		menuItem.setData(authorizeItemId);
		menu.addItem(menuItem);
		
		MenuItem menuItemBar;
		menuItemBar = new MenuItem("2. Хранение платежей",FormConstants.plainFont,0x0032);
		menuItemBar.setData(storePaymentsId);
		menu.addItem(menuItemBar);
		
		menuItemBar = new MenuItem("3. Получить конфигурацию",FormConstants.plainFont,0x0033);
		menuItemBar.setData(getConfigId);
		menu.addItem(menuItemBar);
		
		menuItemBar = new MenuItem("4. Получить субагентов",FormConstants.plainFont,0x0034);
		menuItemBar.setData(getAgentsId);
		menu.addItem(menuItemBar);
		
		// The fifth entry carries updateCourseId (7), so a menu position and its data id do not
		// match here.
		menuItemBar = new MenuItem("5. Обновить курс",FormConstants.plainFont,0x0035);
		menuItemBar.setData(updateCourseId);
		menu.addItem(menuItemBar);
		
		menu.repaint();
		
		this.handler.bindHandler(ButtonBar.getNoLabel(this.mode), SelectionAction.firstMode);
		this.handler.bindHandler(ButtonBar.getYesLabel(this.mode), SelectionAction.thirdMode);
	}
}
