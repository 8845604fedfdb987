/*
 * Runs as a worker thread that blocks on its own monitor until wakeUp, then checks the stored
 * credentials and sends a request for the current command. sendRequest builds request XML for the
 * command, and encryptRequest encrypts it with a Triple DES key derived from the stored password
 * and an MD5 of the user name. The result is posted over HTTP and the reply is parsed with
 * AppState. A reply flagged as an error triggers a follow-up request with command 134 that carries
 * the parser's status code. setCommand and the static date field decide the contents of the next
 * request, and the traffic counters in AppMain.trafficStore grow after each send and receive.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.AlertType;

public final class RequestThread extends Thread {
	/**
	 * Holds the built XML, which is then replaced by its encrypted hex form.
	 */
	private String requestXml;
	private HttpConnection connection;
	private boolean running;  
	private boolean pending;
	private int command;
	/**
	 * Copied from the parser after an error reply and sent as the status id in a command 134
	 * request.
	 */
	private int statusCode;
	/**
	 * The message text the alerts in run display, set from the parsed reply or from a connection
	 * failure.
	 */
	private String result;
	public static int mode = 0;
	public final void setCommand(int command) {
		this.command = command;
	}
	private AppState parser;

	/**
	 * Must be set before command 34, since its trimmed value forms the day's date range.
	 */
	public static String date;

	public RequestThread() {
		super();
		this.requestXml="";
		// Both actions are built with this thread as target, and neither object is kept here.
		new CancelAction(this,"Назад");
		new ConfirmBackAction(this, "Восстановить");
		this.running = true;
		this.pending = false;
	}
	/**
	 * Synchronized so that the wait below holds this object's monitor, which wakeUp notifies.
	 */
	public synchronized void run() {
		while (this.running) {
			// Each pass sends at most one request; an interrupt is ignored and the checks run as
			// if woken.
			try { wait(); } catch (InterruptedException ie) { }
			if (!this.running)
				continue;
			// Checks the password, then the user name, then the terminal id. The first empty one
			// goes back and shows a prompt instead of sending.
			if (null == AppMain.settingsStore.password || "".equals(AppMain.settingsStore.password)) {
				ScreenManager.back();
				DetailForm.show(TextLabel.createHeader("Внимание !"),"Введите пароль",ButtonBar.getNoLabel(29),ButtonBar.getYesLabel(29),29);
			}else if (null == AppMain.settingsStore.userName  || "".equals(AppMain.settingsStore.userName)) {
				ScreenManager.back();
				ScreenManager.showAlert("Ошибка", "Введите ваше имя", 2000, AlertType.ERROR);
			}
			else if (null == AppMain.settingsStore.terminalId  
					|| "".equals(AppMain.settingsStore.terminalId)) {
				ScreenManager.back();
				ScreenManager.showAlert("Ошибка", "Введите номер терминала", 2000, AlertType.ERROR);
			}
			else {
				// Both attempts must fail for the error branch to run. Because of the
				// short-circuit, the second attempt is sent only if the first returns non-zero,
				// and it rebuilds and re-encrypts the request.
				if (0 != this.sendRequest("http://xml1.osmp.ru/term2/xmlutf.jsp") && 0 != this.sendRequest("http://xml1.osmp.ru/term2/xmlutf.jsp")) {
					ScreenManager.app.viewPanel.stopAnimation();
					ScreenManager.showAlert("Ошибка!!!",this.result, 9000, AlertType.INFO);
					ScreenManager.back();
				} else {
					ScreenManager.app.viewPanel.stopAnimation();
					if (103==command || 104==command ){
						// A negative parsed exchange rate is treated as bad data and shown over a
						// new payment screen.
						if (Utils.parseCentsLong(PaymentScreen.exchangeRate)<0){
							ScreenManager.showAlertOn("Ошибка данных", "Данные курса валют некорректны" , 7000 , 
									AlertType.INFO, new PaymentScreen(AppMain.paymentProvider));
							continue;							
						}
						if (103==command)
							ScreenManager.show(new PaymentScreen(AppMain.paymentProvider));
						else
							ScreenManager.showAlert("", "Курс валют обновлен" , 7000 , 
									AlertType.INFO);
						// Commands 103 and 104 skip the generic result alert below.
						continue;
					}
									
					// Command 100 assumes the current screen is an OrderListScreen. Commands 17
					// and 4 keep the screen history, and every other unlisted command clears it.
					if (this.command==3){
						System.out.println("GET_BALANCE: "+this.result);
						ScreenManager.showAlert("Результат",
								this.result, 9000, AlertType.INFO);
					} else if (command == 100) {
						((OrderListScreen)ScreenManager.current()).rebuild();
					} else if (command == 134) {
						ScreenManager.show(new OrderListScreen(false,8));
					} else if (command == 34) {
						ScreenManager.show(new OrderListScreen(false,8));
					} else if (command != 17 && command != 4) {
						ScreenManager.clearHistory();
					}
					// Every command reaching this point gets a four-second result alert, including
					// after a screen change.
					ScreenManager.showAlert("Результат", 
							this.result, 4000, AlertType.INFO);						
				}
			} 
		}
	}

	/**
	 * A notify with no thread waiting is lost, so this has an effect only while run is blocked in
	 * wait.
	 */
	public synchronized void wakeUp() { 
		notify(); 
	}

	private static String encryptRequest(String outRequest) {
		int digestLength = 0;
		int paddingCount = 0;
		final byte[] des3Key = new byte[24];
		// The password must decode to at least 16 bytes, which are copied into key bytes 8 to 23.
		final byte[] password = AppMain.hexToBytes(AppMain.settingsStore.password);
		System.arraycopy(password, 0, des3Key, 8, 16);

		AppMain.md5.reset();
		AppMain.md5.update(AppMain.settingsStore.userName.getBytes(),0, AppMain.settingsStore.userName.length());
		final byte[] hash = AppMain.md5.digest();
		digestLength = hash.length;
		// MD5 gives 16 bytes, so this XOR touches key bytes 0 to 15. Bytes 0 to 7 become
		// hash[0..7], since they started as zero.
		for (int i = 0; i < digestLength; i++) {
		  	des3Key[i] = (byte) (des3Key[i] ^ hash[i]);
		}

		// Bytes 0 to 7 end up as hash[0..7] XOR pw[0..7] XOR hash[8..15], where pw is the decoded
		// password.
		for (int i = 0; i < 8; i++) {
			des3Key[i] = (byte) (des3Key[i] ^ des3Key[i + 8]);
		}

		ScreenManager.app.cipher = new TripleDes(des3Key);

		byte[] utfBytes = new byte[0];
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream(outRequest.length());
			dos = new DataOutputStream(baos);
			// writeUTF produces modified UTF-8 bytes behind a two-byte length prefix.
			dos.writeUTF(outRequest);
		} catch (IOException e) {
		} finally {
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (IOException e) { }
			}
			if (baos != null) {
				try {
					baos.flush();
					final byte[] out = baos.toByteArray();
					// drop the two-byte length prefix written by writeUTF
					final byte[] compressed = new byte[out.length - 2];
					System.arraycopy(out, 2, compressed, 0, out.length - 2);
					utfBytes = compressed;
					baos.close();
				} catch (IOException e) { }
			}
		}

		digestLength = utfBytes.length;
		// Pads to a whole number of 8-byte cipher blocks. For example, 21 bytes need 3 more to
		// make 24.
		if (digestLength % 8 != 0) {
			paddingCount = 8 - digestLength % 8;
			digestLength += paddingCount;
		}

		final byte[] buffer = new byte[digestLength];
		final byte[] passwordHex = new byte[digestLength];
		System.arraycopy(utfBytes, 0, buffer, 0, utfBytes.length);

		// The padding bytes are spaces.
		for (int i = utfBytes.length; i < digestLength; i++) {
			buffer[i] = (byte) ' ';
		}
		// Each 8-byte block is encrypted on its own into passwordHex at the same offset.
		for (int i = 0; i < digestLength; i += 8) {
			ScreenManager.app.cipher.encryptBlock(buffer, i, passwordHex, i);
		}

		// The result is the MD5 of the user name in hex, followed by the ciphertext in hex. For
		// example, 24 cipher bytes give 32 + 48 = 80 characters.
		outRequest = AppMain.bytesToHex(hash) + AppMain.bytesToHex(passwordHex);
		return outRequest;
	}

	/** A value as XML text: the markup characters as entities. */
	private static String escape(String value) {
		// String.valueOf turns a null value into the text "null".
		String text = String.valueOf(value);
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			// k indexes the entity table below. For example, "a<b" becomes "a&lt;b".
			int k = "&<>".indexOf(text.charAt(i));
			out.append(k < 0 ? String.valueOf(text.charAt(i)) : new String[] {"&amp;", "&lt;", "&gt;"}[k]);
		}
		return out.toString();
	}

	/** An answer of no given length: all that the stream holds. */
	private static byte[] readToEnd(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Reads byte by byte until end of stream.
		for (int b = in.read(); b != -1; b = in.read()) {
			body.write(b);
		}
		return body.toByteArray();
	}

	/**
	 * Returns 0 on success, 2 on an I/O failure and 3 on a non-OK HTTP status, and leaves a user
	 * message in this.result.
	 */
	private int sendRequest(String URL) {
		OutputStream out = null;
		InputStream in = null;
		int result = 0;
		int i = 0;

		ScreenManager.app.viewPanel.status = "Шифрование данных ...";
		int command = this.command;
		String pasword = AppMain.settingsStore.password;
		String userName = AppMain.settingsStore.userName;
		String terminalId = AppMain.settingsStore.terminalId;			
		String serialNumber = AppMain.settingsStore.serialNumber;
		final StringBuffer XML = new StringBuffer();			
		// These commands share one protocol 3.00 request layout.
		if (command == 17 || command == 34 
				|| command == 18 || 
				command == 3 || 
				command == 103 || command == 104
				|| command == 134)
		{
			XML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			XML.append("<request>");
			XML.append("<protocol-version>3.00</protocol-version>");

			// Commands 103 and 104 are sent as type 3, command 134 as type 34, and the rest as
			// their own number.
			if (command == 103 || command == 104)
				XML.append("<request-type>3</request-type>");
			else if (command == 134)
				XML.append("<request-type>34</request-type>");
			else
				XML.append("<request-type>"+command+"</request-type>");
			XML.append("<terminal-id>"+terminalId.trim()+"</terminal-id>");
			if (command == 34) {
				// The query covers the whole day given by the date field.
				XML.append("<query date-from='"+date.trim()+" 00:00:00' date-to='"+date.trim()+" 23:59:59' all='1'");
				XML.append(" terminal='"+terminalId.trim()+"'");
				XML.append(">2</query>");
			}
			XML.append("  <extra name=\"login\">"+escape(userName)+"</extra>");
			XML.append(" <extra name=\"password-md5\">"+pasword+"</extra>");
			// Command 134 carries the status id from the failed reply in place of the with_folder
			// extra.
			if (command == 134)
				XML.append("<status id='"+this.statusCode+"'/>");
			else
				XML.append("  <extra name=\"with_folder\">1</extra>");
			XML.append("  <extra name=\"client-software\">"+RmsSettingsStore.version+"</extra>");
			XML.append("</request>");
		} else if (command == 10 || command == 100) {			
			Vector n = null;
			// Command 10 sends the whole queue, while command 100 sends only the sent payments
			// whose state is 2.
			if (command == 10)
				n = AppMain.queueStore.queue;
			else {
				n = new Vector();
				for (i = 0; i < AppMain.sentStore.sentPayments.size(); i++) {
					if (((FixedWidthRecord) AppMain.sentStore.sentPayments.elementAt(i)).state == 2)
						n.addElement(AppMain.sentStore.sentPayments.elementAt(i));
				}
			}
			XML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			XML.append("  <request>");			
			XML.append("  <protocol-version>4.00</protocol-version>");
			XML.append("  <request-type>10</request-type>");
			XML.append("  <terminal-id>"+terminalId.trim()+"</terminal-id>");
			XML.append("  <extra name=\"login\">"+escape(userName)+"</extra>");
			XML.append(" <extra name=\"password-md5\">"+pasword+"</extra>");
			XML.append("  <extra name=\"client-software\">"+RmsSettingsStore.version+"</extra>");			
			
			// Command 100 sends only transaction numbers inside a status element. Command 10 adds
			// device details and full payment data inside an auth element.
			if (command == 100){
				XML.append(
						"  <status count=\""+n.size()+"\" to-amount=\""+0+"\">");
			} else {
				XML.append(
				"  <extra name=\"mob_platform\">"+System.getProperty("microedition.platform")+"</extra>");
				XML.append(
				"  <extra name=\"mob_profiles\">"+System.getProperty("microedition.tariffs")+"</extra>");
				XML.append(
				"  <extra name=\"mob_config\">"+System.getProperty("microedition.configuration")+"</extra>");
				XML.append(
				"  <extra name=\"mob_enc\">"+System.getProperty("microedition.encoding")+"</extra>");
				XML.append(
				"  <extra name=\"mob_memory\">"+Runtime.getRuntime().totalMemory()+"</extra>");			
				XML.append(
				"  <extra name=\"mob_totalS\">"+AppMain.sentStore.sentPayments.size()+"</extra>");			
				XML.append(
				"  <extra name=\"mob_totalQ\">"+AppMain.queueStore.queue.size()+"</extra>");	
				XML.append("  <extra name=\"serial\">"+serialNumber+"</extra>");		
				XML.append(
				"  <auth count=\""+n.size()+"\" to-amount=\""+0+"\">");		
			}						
			for (i = 0; i < n.size(); i++) {
				FixedWidthRecord le = (FixedWidthRecord)n.elementAt(i);
				
				XML.append("  <payment>");						
				XML.append(
				"        <transaction-number>"+le.transactionNumber+"</transaction-number>");										
				
				if (command == 10){
					XML.append(		"        <from>");
					XML.append(		"            <amount>"+le.fromAmount+"</amount>");
					XML.append(		"        </from>");
					XML.append(		"        <to>");
					XML.append(		"            <amount>"+le.toAmount+"</amount>");
					XML.append(		"            <service-id>"+le.serviceId+"</service-id>");
					XML.append(		"            <account-number>"+escape(le.account)+"</account-number>");
					XML.append(		"        </to>");
				
						// The provider's extra field is sent only when a provider is set and its
						// extraName is not "0".
						if (le.provider!=null && !"0".equals(le.provider.extraName)){
							XML.append(		"        <extra name=\""+le.provider.extraName+"\">"+escape(le.extra)+"</extra>");
						}
						
						XML.append(		"        <extra name=\"comment\">"+escape(le.comment)+"</extra>");
				}
				XML.append("  </payment>");												
			}
			if (command == 100)
				XML.append("  </status>");
			else
				XML.append("  </auth>");			
			XML.append("</request>");
		} else if (command == 4) {
			XML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			XML.append("<request>");			
			XML.append("  <protocol-version>3.00</protocol-version>");
			XML.append("  <request-type>4</request-type>");
			XML.append("  <terminal-id>"+terminalId.trim()+"</terminal-id>");
			XML.append("  <extra name=\"login\">"+escape(userName)+"</extra>");
			XML.append("  <extra name=\"password-md5\">"+AppMain.settingsStore.password+"</extra>");			
			XML.append("  <extra name=\"client-software\">"+RmsSettingsStore.version+"</extra>");								
			XML.append("</request>");
		} 
		this.requestXml = XML.toString();
		this.requestXml = RequestThread.encryptRequest(this.requestXml);
		try {
			ScreenManager.app.viewPanel.status = "Отсылка данных ...";
			SplashScreen.direction = 1;		
			final String requestXml2 = this.requestXml;	
			byte[] outRequestByteArray = null;
			ByteArrayOutputStream baos = null;
			DataOutputStream dos = null;
			try {
				System.out.println(requestXml2);
				baos = new ByteArrayOutputStream(requestXml2.length());
				dos = new DataOutputStream(baos);
				// A string too long for writeUTF throws here, and the outer catch turns that into
				// result 2.
				dos.writeUTF(requestXml2);
			} finally {
				if (dos != null) {
					try {
						dos.flush();
						dos.close();
					} catch (IOException e) { }
				}
				if (baos != null) {
					try {
						baos.flush();
						outRequestByteArray = baos.toByteArray();
						baos.close();
					} catch (IOException e) { }
				}
			}
			this.connection = (HttpConnection) Connector.open(URL,Connector.READ_WRITE, true);
			this.connection.setRequestMethod(HttpConnection.POST);
			// The length excludes the two-byte writeUTF prefix. For example, an 80-character hex
			// body gives an 82-byte array and a length of 80.
			this.connection.setRequestProperty("Content-Length",Integer.toString(outRequestByteArray.length - 2));
			this.connection.setRequestProperty("Content-Type", "text/html");
			out = ((OutputConnection) this.connection).openOutputStream();
			// skip the two-byte length prefix written by writeUTF
			for (i = 2; i < outRequestByteArray.length; i++) {
				out.write(outRequestByteArray[i]);
			}
			out.flush();
			out.close();
			out = null;
			// The counters are kept as strings, so each one is parsed, increased and saved back.
			AppMain.trafficStore.sentBytes = String.valueOf(Integer.parseInt(AppMain.trafficStore.sentBytes) + outRequestByteArray.length - 2);
			AppMain.trafficStore.save();
			ScreenManager.app.viewPanel.status = "Получение ...";
			SplashScreen.direction = -1;		
			in = ((InputConnection) this.connection).openInputStream();
			// Only HTTP 200 is read; any other status ends up as result 3.
			if (this.connection.getResponseCode() == HttpConnection.HTTP_OK) {
				int iLen = (int) ((ContentConnection) this.connection).getLength(); 
				// With a known length, the loop below fills a buffer of that size. With an unknown
				// length, readToEnd has already filled it, so the loop's first read meets end of
				// stream and leaves the data intact.
				byte[] responseBody = iLen < 0 ? readToEnd(in) : new byte[iLen];
				iLen = responseBody.length;
				if (iLen > 0) {
					int iOffset = 0;
					do {
						int iRead = in.read(responseBody, iOffset, iLen - iOffset);
						// An early end of stream leaves the rest of the buffer as zeros.
						if (iRead == -1) { break; }
						else { iOffset += iRead; }
					} while (iOffset < iLen);
					in.close();
					AppMain.trafficStore.receivedBytes = String.valueOf(Integer.parseInt(AppMain.trafficStore.receivedBytes) + iLen);
					AppMain.trafficStore.save();				
				}
				System.out.println(new String(responseBody));
				out = null;
				this.connection.close();
				this.parser = new AppState(this.command);
				this.result = this.parser.parse(responseBody);			
				// After an error reply, a command 134 request is sent to the same URL.
				// this.command stays 134 afterwards, so run acts on 134, and the inner call's
				// message replaces this.result.
				if (this.parser.hasError()) {
					this.command = 134;
					this.statusCode = this.parser.getStatusCode();
					sendRequest(URL);
				}
			} else {
				// Turned into result 3 by the catch below.
				throw new IllegalAccessException();
			}
		} catch (IOException ioe) {
			this.result = "Проверьте настройки GPRS !";			
			result = 2;
		} catch (IllegalAccessException e2) {
			this.result = "Повторите запрос позже";
			result = 3;
		} finally {
			// Closes whatever is still open, and close errors are ignored.
			try {
				if (in != null) { in.close(); }
				if (out != null) { out.close(); }
				if (null != this.connection) { this.connection.close(); }
			} catch (IOException ioe2) { }
		}
		return result;
	}
}
