/*
 * This MIDlet entry point keeps app-wide state in static fields: an MD5 helper, a background
 * request thread, a table from server result codes to user messages, seven record-backed stores
 * and tables of soft-key captions. When the class loads, it starts the request thread and fills
 * the message and caption tables, all before the platform calls startApp. startApp creates and
 * starts every store on each activation. Only on the first activation (state PASSIVE) does it run
 * one-time setup: removing an old record store, loading the exchange rate, initialising
 * ScreenManager, recording the version, installing the caption tables into ButtonBar and showing
 * the startup screen. pauseApp and destroyApp only change the lifecycle state.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class AppMain extends MIDlet {
    
	//  Tools
	public TripleDes cipher;
	public static Md5Digest md5 = new Md5Digest();
	/**
	 * Keys are result codes as decimal strings such as "150", and every message begins with a
	 * space; a code that was never put here looks up to null.
	 */
	public static Hashtable errorMessages;
	/**
	 * All seven stay null until startApp builds them, each with its own numeric id (settings 0x00,
	 * sent 0x01, providers 0x02, queue 0x03, traffic 0x04, subagents 0x05, tariffs 0x07).
	 */
	public static RmsSettingsStore settingsStore,sentStore,providerStore,queueStore,trafficStore,tariffStore,subagentStore;
	/**
	 * Created at class load and started in the static block below, so the thread is running before
	 * any MIDlet lifecycle method is called.
	 */
	public static RequestThread scheduler = new RequestThread();
	
	protected PaymentMenu currentForm = null;
	
	//  App states
	private static int state = 0;
	private static final int PASSIVE = 0;
	private static final int ACTIVE = 1;
	private static final int PAUSED = 2;
	
	public static DataRecord paymentProvider;
	
	public static ShutdownThread shutdownThread;
	
	public static final SelectionAction backCommand = new NavigationItem("Назад");
	
	public SplashScreen viewPanel;
	
	public String statusText = "";
	
	static
	{
		// Thread.start throws IllegalThreadStateException if called twice on the same thread, and
		// a static block runs only once per class load.
		scheduler.start();
		
		errorMessages = new Hashtable();
		errorMessages.put("0"," OK");
		errorMessages.put("1"," Провайдер временно недоступен");
		errorMessages.put("2"," Превышено число попыток");
		errorMessages.put("3"," Техническая ошибка, нельзя отправить запрос провайдеру");
		errorMessages.put("4"," Неверный формат счета/телефона");
		errorMessages.put("5"," Номер не принадлежит оператору");
		errorMessages.put("7"," Прием платежа запрещен, обратитесь к оператору");
		errorMessages.put("9"," Timeout от провайдера");
		errorMessages.put("10"," Дублирование платежа");
		errorMessages.put("13"," Сервер занят, повторите запрос");
		errorMessages.put("14"," Ошибка шифрования");		
		
		errorMessages.put("71"," Домашний оператор не может принять платеж"); 
		errorMessages.put("79"," Счет абонента не активен"); 
		errorMessages.put("83"," В настоящее время прием платежа невозможен"); 
		errorMessages.put("84"," Номер телефона вне емкости провайдера"); 
		errorMessages.put("130"," Работа с данным провайдером не реализована"); 
		errorMessages.put("133"," Нет прав на прием платежей"); 
		errorMessages.put("140"," Прием платежа невозможен из-за технического сбоя. Повторите позже"); 
		errorMessages.put("150"," Неверный пароль"); 
		errorMessages.put("155"," Прием платежа для данного провайдера запрещен"); 
		errorMessages.put("215"," Транзакция с таким номером уже есть в базе"); 
		errorMessages.put("216"," Ошибка при сохранении транзакции на сервере"); 
		errorMessages.put("220"," Недостаток средств"); 
		errorMessages.put("236"," Договор с БиЛайн не зарегистрирован"); 
		errorMessages.put("241"," Сумма слишком мала"); 
		errorMessages.put("242"," Сумма слишком велика"); 
		errorMessages.put("245"," Неверный тип терминала"); 
		errorMessages.put("246"," Неверный код подтверждения"); 
		errorMessages.put("252"," Неверный терминал, переустановите программу, пожалуйста!"); 
		errorMessages.put("270"," Ошибка от провайдера"); 
		errorMessages.put("271"," Ошибка в ответе провайдера"); 
		errorMessages.put("272"," Временно нет связи с провайдером"); 
		errorMessages.put("274"," Сумма платежа должна быть целым числом"); 
		errorMessages.put("275"," Некорректная сумма платежа"); 
		errorMessages.put("280"," Недостаток средств у агента выше"); 
		errorMessages.put("296"," Неверный номер владельца"); 
		errorMessages.put("297"," Неверный код подтверждения"); 
		errorMessages.put("298"," Агента не существует в системе"); 
		errorMessages.put("299"," Агент уже зарегистрирован"); 
		errorMessages.put("300"," Другая (неизвестная) ошибка провайдера"); 
		
	}
	
	public AppMain()
	{
		new PaymentItem(this,"Да");
	}	
	
	// Hex conversion utils
	public static byte[] hexToBytes(String s) {
		// Each pair of hex digits becomes one byte, so a string of odd length loses its last
		// character; "0aff" gives {10, -1}, because parseInt("ff", 16) is 255 and the byte cast
		// wraps it to -1. A non-hex character throws NumberFormatException.
		byte[] buf = new byte[s.length() / 2];
		for (int i = 0; i < s.length() / 2; i++) {
			buf[i] = (byte) Integer.parseInt((s.charAt(i << 1) + "")
					+ (s.charAt((i << 1) + 1) + ""), 16);
		}
		return buf;
	}

	public static String bytesToHex(byte[] buf) {
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// toHexString sign-extends a negative byte, so -1 gives "ffffffff". Prefixing "00" and
			// keeping the last two characters turns that into "ff", and turns 10 ("a" becomes
			// "00a") into "0a".
			String tmp = "00" + Integer.toHexString(buf[i]);
			tmp = tmp.substring(tmp.length() - 2);
			hex.append(tmp);
		}
		return hex.toString();
	}
	
	protected void startApp()
	{
		// These lines run on every startApp call, including a resume from PAUSED, so each
		// activation replaces the stores with new instances before starting them.
		settingsStore = new RmsSettingsStore(0x00);
		trafficStore = new RmsSettingsStore(0x04);
		providerStore = new RmsSettingsStore(0x02);
		sentStore = new RmsSettingsStore(0x01);
		queueStore = new RmsSettingsStore(0x03);
		tariffStore = new RmsSettingsStore(0x07);
		subagentStore = new RmsSettingsStore(0x05);
		trafficStore.start();
		settingsStore.start();			
		providerStore.start();
		sentStore.start();			
		queueStore.start();
		tariffStore.start();			
		subagentStore.start();			

		
		// True on the first launch and after destroyApp; a resume from PAUSED skips the whole
		// block.
		if(state == PASSIVE)
		{
			try
			{
				// Any exception, such as the store not existing, is swallowed so startup
				// continues.
				RecordStore.deleteRecordStore("osmpsetprv");
			}
			catch(Exception e)
			{

			}

			PaymentScreen.loadExchangeRate();
			
			
			try
			{
				ScreenManager.init(this); 
				// getAppProperty returns null when the attribute is absent. The resulting
				// NullPointerException is caught below and leaves RmsSettingsStore.version
				// unchanged, as does an empty version. An exception from ScreenManager.init also
				// skips setting the version.
				String ver = this.getAppProperty("MIDlet-Version");
				if(!ver.equals(""))
				{
					RmsSettingsStore.version = "J2ME v" + ver;
				}
			}
			catch(Exception e)
			{

			}

			try
			{
				ScreenManager.app.getAppProperty("Phone");
			}
			catch(Exception e)
			{

			}
			
			// default soft key labels ( ButtonBar )   
			
			ButtonBar.yesLabels = yesLabels;
			// The caption tables and actions are already filled at this point, because static
			// initialisers run in textual order when the class loads, long before startApp.
			ButtonBar.noLabels = noLabels;
			ButtonBar.noLabel = backAction;
			ButtonBar.yesLabel = okAction;
			
			
			Display.getDisplay(this).setCurrent(new StartupTask(this,"/logo.png"));			
		}
		
		// Set after the one-time block, so a later call from PAUSED goes straight past it.
		state = ACTIVE;
		
		viewPanel = new SplashScreen();
		
		
	}

	// soft key captions by screen mode
	static private Hashtable yesLabels = new Hashtable();
	/**
	 * Captions are keyed by screen mode as an Integer. Each mode is put into both tables, so every
	 * mode has a yes and a no caption; for example, mode 3, which SettingsMenu uses, gives "Ok"
	 * and "Назад".
	 */
	static private Hashtable noLabels = new Hashtable();
	static
	{
		noLabels.put(new Integer(-256),"Нет");
		yesLabels.put(new Integer(-256),"Да");
		
		yesLabels.put(new Integer(1),"Ok");
		noLabels.put(new Integer(1),"Назад");
		
		yesLabels.put(new Integer(-1),"Выход");
		noLabels.put(new Integer(-1),"Назад");
		
		yesLabels.put(new Integer(11),"Ok");
		noLabels.put(new Integer(11),"Нет");
		
		yesLabels.put(new Integer(256),"Ok");
		noLabels.put(new Integer(256),"Назад");
		
		noLabels.put(new Integer(30),"Назад");
		// An empty string rather than a missing entry, so a lookup for this mode returns ""
		// instead of null.
		yesLabels.put(new Integer(30),"");
		
		noLabels.put(new Integer(3),"Назад");
		yesLabels.put(new Integer(3),"Ok");
		
		noLabels.put(new Integer(4),"Назад");
		yesLabels.put(new Integer(4),"Ok");
		
		noLabels.put(new Integer(6),"Назад");
		yesLabels.put(new Integer(6),"Ok");
		
		noLabels.put(new Integer(7),"Назад");
		yesLabels.put(new Integer(7),"Ok");
		
		yesLabels.put(new Integer(8),"Ok");
		noLabels.put(new Integer(8),"Назад");
		
		yesLabels.put(new Integer(9),"Да");
		noLabels.put(new Integer(9),"Нет");
		
		yesLabels.put(new Integer(24),"Записать");
		noLabels.put(new Integer(24),"Назад");
		
		yesLabels.put(new Integer(14),"Выбрать");
		noLabels.put(new Integer(14),"Назад");
		
		yesLabels.put(new Integer(12),"Да");
		noLabels.put(new Integer(12),"Нет");
		
		yesLabels.put(new Integer(13),"Да");
		noLabels.put(new Integer(13),"Нет");
		
		noLabels.put(new Integer(15),"Назад");
		yesLabels.put(new Integer(15),"Ok");
		
		noLabels.put(new Integer(16),"Назад");
		yesLabels.put(new Integer(16),"Удалить");
		
		noLabels.put(new Integer(17),"Нет");
		yesLabels.put(new Integer(17),"Да");
		
		noLabels.put(new Integer(18),"Назад");
		yesLabels.put(new Integer(18),"Повторить");
		
		noLabels.put(new Integer(19),"Нет");
		yesLabels.put(new Integer(19),"Да");
		
		noLabels.put(new Integer(20),"Назад");
		yesLabels.put(new Integer(20),"Ok");
		
		noLabels.put(new Integer(21),"Назад");
		yesLabels.put(new Integer(21),"Ok");
		
		noLabels.put(new Integer(22),"Назад");
		yesLabels.put(new Integer(22),"");
		
		noLabels.put(new Integer(23),"Нет");
		yesLabels.put(new Integer(23),"Да");
		
		noLabels.put(new Integer(25),"Назад");
		yesLabels.put(new Integer(25),"Выбрать");
		
		noLabels.put(new Integer(26),"Назад");
		yesLabels.put(new Integer(26),"Подробнее");
		
		noLabels.put(new Integer(27),"Назад");
		yesLabels.put(new Integer(27),"Выполнить");
		
		noLabels.put(new Integer(28),"Назад");
		yesLabels.put(new Integer(28),"Да");
		
		noLabels.put(new Integer(29),"Назад");
		yesLabels.put(new Integer(29),"Назад");
		
		noLabels.put(new Integer(34),"Назад");
		yesLabels.put(new Integer(34),"Ok");
	}
	
	static private SelectionAction backAction = new NavigationItem("Назад");
	static private SelectionAction okAction = new ActionHandler("Назад");
	
	protected void pauseApp() {
		// Only the state changes, so the next startApp skips the one-time setup but still
		// recreates and starts the stores.
		state = PAUSED;
	}

	protected void destroyApp(boolean unconditional) {
		// Resetting to PASSIVE makes the next startApp run the one-time setup again.
		state = PASSIVE;
	}

}
