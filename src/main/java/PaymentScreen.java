/*
 * Builds the payment entry form for one subscriber route: an account or phone field, the sum taken
 * from the client, a read-only sum credited to the account, a comment and an optional extra field.
 * Each key press goes through keyPressed, which lets the base screen handle input and then
 * recomputes the credited sum with calcPayout. calcPayout applies either the route's flat
 * commission or a time- and amount-dependent tariff chosen by findTariff. When the shared static
 * exchangeRate is above zero, extra widgets show the same sums in conventional units, converted by
 * convertToCurrency and convertFromCurrency. The rate and its update time are kept in static
 * fields shared by all screens and persisted with saveExchangeRate and loadExchangeRate.
 */
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Экран для ввода суммы зачисления абоненту
 */
public final class PaymentScreen extends MenuScreen implements CommandListener {

    /**
     * Holds the account or phone number typed by the user, not a sum of money.
     */
    public MaskedTextField amountField;
    /**
     * Sum received from the client, entered as rubles and two-digit kopecks, or as conventional
     * units when the checkbox is ticked.
     */
    protected PatternField sumInput;
    /**
     * Sum credited to the account; the user cannot edit it, and keyPressed rewrites it from
     * sumInput after every key.
     */
    private PatternField changeInput;
    /**
     * Created only when an exchange rate is set; shows sumInput's value in the other currency.
     */
    private MultiLineText changeLabel;
    /**
     * Created only when an exchange rate is set; shows the credited sum in the other currency.
     */
    private MultiLineText totalLabel;
    protected MaskedTextField commentField;
    protected MaskedTextField extraField;
    protected DataRecord route;
    protected FixedWidthRecord selectedItem = null;
    private SelectionAction softKey;
    private boolean phoneMode = false;
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private Command okCommand = new Command("Ok", Command.OK, 1);
    private CheckBox checkbox;
    /**
     * Text copies of the client and credited sums in rubles and kopecks, refreshed by keyPressed;
     * kopecks are padded to two digits.
     */
    protected String kopecksText;
    protected String rublesText;
    protected String changeKopecksText;
    protected String changeRublesText;
    /**
     * Rate as a decimal string of rubles per conventional unit; while it is not above zero, newly
     * built screens create no currency widgets.
     */
    public static String exchangeRate = "0";
    /**
     * Update time stored next to the rate by saveExchangeRate and restored by loadExchangeRate.
     */
    public static long exchangeRateLastUpdate = 0;

    /**
     * Reopens the form for a saved item: fills the account and splits fromAmount and toAmount at
     * the dot into rubles and kopecks. Both amounts must contain a dot, and the part after it is
     * parsed as an integer, so "150.05" gives 150 rubles 5 kopecks. The credited field filled here
     * is recomputed from the client sum on the next key press.
     */
    public PaymentScreen(DataRecord entry, FixedWidthRecord item) {
        this(entry);
        amountField.setText(item.accountText);
        String komisRub = item.fromAmount.substring(0, item.fromAmount.indexOf('.'));
        String komisKop = item.fromAmount.substring(item.fromAmount.indexOf('.') + 1);
        sumInput.setValue(Integer.parseInt(komisRub), Integer.parseInt(komisKop));
        String rub = item.toAmount.substring(0, item.toAmount.indexOf('.'));
        String kop = item.toAmount.substring(item.toAmount.indexOf('.') + 1);
        if (changeInput != null) {
            changeInput.setValue(Integer.parseInt(rub), Integer.parseInt(kop));
        }
        amountField.setText(item.accountText);
        repaint();
    }

    /**
     * Returns the first tariff of the route's tariffType whose set limits all hold for the current
     * time and for amount, given in hundredths like calcPayout's netto. A fromTime of "0", a
     * minSum of "0.0" and a maxSum of "999999999.0" mean that limit is not set. A passed limit
     * copies the profile's typeId and subtypeId; once both are nonzero the profile is reloaded
     * with findByTypeAndSubtype. Returns null when no profile qualifies.
     */
    private static CmsProfile findTariff(DataRecord route, final long amount) {
        short subtypeId = 0;
        short typeId = 0;
        Vector tarifs = CmsProfile.findByType(route.tariffType);
        for (int i = 0; i < tarifs.size(); i++) {
            if (!((CmsProfile) tarifs.elementAt(i)).fromTime.equals("0")) {
                try {
                    String time = ((CmsProfile) tarifs.elementAt(i)).fromTime;
                    // Pads a one-digit hour, so "9:30" becomes "09:30" and then the integer 930;
                    // characters 0-1 are the hour and everything from index 3 is the minutes.
                    if (time.length() < 5) {
                        time = "0" + time;
                    }
                    int startTimeInt = Integer.parseInt(("" + time.substring(0, 2).trim() + time.substring(3).trim()));
                    Calendar today_date = Calendar.getInstance();
                    // Current time in the same HHMM form, e.g. 14:05 gives 1405, so the window
                    // test is a plain integer comparison.
                    int currentTimeInt = today_date.get(Calendar.HOUR_OF_DAY) * 100 + today_date.get(Calendar.MINUTE);
                    int endTimeInt = 2359;
                    if (!((CmsProfile) tarifs.elementAt(i)).toTime.equals("2359")) {
                        String endtime = ((CmsProfile) tarifs.elementAt(i)).toTime;
                        if (endtime.length() < 5) {
                            endtime = "0" + endtime;
                        }
                        endTimeInt = Integer.parseInt(("" + endtime.substring(0, 2).trim() + endtime.substring(3).trim()));
                    }
                    // Outside the window the profile is skipped; inside, its ids are taken
                    // provisionally before the amount limits are checked.
                    if ((currentTimeInt >= startTimeInt) && (currentTimeInt <= endTimeInt)) {  // текущее время  между заданными
                        typeId = ((CmsProfile) tarifs.elementAt(i)).typeId;
                        subtypeId = ((CmsProfile) tarifs.elementAt(i)).subtypeId;
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
            if (!((CmsProfile) tarifs.elementAt(i)).minSum.equals("0.0")) {
                int temp = Utils.parseCents(((CmsProfile) tarifs.elementAt(i)).minSum);
                // A failed minimum clears the ids, so a provisional match from this profile's time
                // check cannot reach the result.
                if (temp <= amount) {
                    typeId = ((CmsProfile) tarifs.elementAt(i)).typeId;
                    subtypeId = ((CmsProfile) tarifs.elementAt(i)).subtypeId;
                } else {
                    typeId = 0;
                    subtypeId = 0;
                    continue;
                }
            }
            if (!((CmsProfile) tarifs.elementAt(i)).maxSum.equals("999999999.0")) {
                int temp = Utils.parseCents(((CmsProfile) tarifs.elementAt(i)).maxSum);
                if (temp >= amount) {
                    typeId = ((CmsProfile) tarifs.elementAt(i)).typeId;
                    subtypeId = ((CmsProfile) tarifs.elementAt(i)).subtypeId;
                } else {
                    typeId = 0;
                    subtypeId = 0;
                    continue;
                }
            }
            // A profile whose limits are all unset assigns no ids in this pass.
            if ((typeId != 0) && (subtypeId != 0)) {
              return CmsProfile.findByTypeAndSubtype(typeId, subtypeId);
            } 
        }
        return null;
    }

    /**
     * Builds the form for a route. route.inputType must be 0 to 4: 0 gives a ten-digit phone
     * pattern, and the others give a masked field of accountLength characters. Route number 7 and
     * phone routes relabel the left soft key and switch mode, and keyPressed repeats this whenever
     * focus moves.
     */
    public PaymentScreen(DataRecord aRoute) {
        super(TextLabel.createHeader(aRoute.title));
        mode = 24;
        route = aRoute;
        softKey = ButtonBar.getYesLabel(mode);

        TextLabel fieldlabel = new TextLabel(FormConstants.fieldLabels[aRoute.labelIndex]);
        addItem(fieldlabel);

        switch (route.inputType) {
            case 0:
                amountField = new PatternField("(\\d{3})\\d{3}-\\d{2}-\\d{2}", 10);
                phoneMode = true;
                break;

            case 1:
                amountField = new MaskedTextField(route.accountLength, 1);
                break;

            case 2:
                amountField = new MaskedTextField(route.accountLength, 129);
                break;

            case 3:
                amountField = new MaskedTextField(route.accountLength, 31);
                break;

            case 4:
                amountField = new MaskedTextField(route.accountLength, 255);
                break;
        }
        if (route.number == 7) {
            setLeftLabel("Агент");
            mode = 25;
            softKey.label = "Агент";
        } else if (phoneMode != false) {
            setLeftLabel("Выбрать");
            mode = 14;
            softKey.label = "Выбрать";
        }
        amountField.setText(aRoute.firstDigits);
        this.addItem(amountField);

        // The checkbox and the two conversion labels exist only if the rate is positive when the
        // screen is built.
        if (Utils.parseCentsLong(this.exchangeRate) > 0) {
            checkbox = new CheckBox(this, "Сумма в У.Е.", false);
            addItem(checkbox);
        }

        TextLabel securityLabel = new TextLabel("Сумма от клиента:");
        addItem(securityLabel);
        // Both money fields start at 0 rubles 00 kopecks with the cursor on the rubles part;
        // keyPressed swaps the second literal and the trailer when units are chosen.
        sumInput = new PatternField("\\d+руб.\\d{2}коп.", 7);
        NumericField[] f = ((CompositeInput) sumInput.buffer).fields;
        f[0].write("0");
        f[1].write("00");
        sumInput.setCursor(0);
        addItem(sumInput);
        if (Utils.parseCentsLong(this.exchangeRate) > 0) {
            changeLabel = new MultiLineText("0.00 у.е.");
            addItem(changeLabel);
        }
        changeInput = new PatternField("\\d+руб.\\d{2}коп.", 7);
        f = ((CompositeInput) changeInput.buffer).fields;
        f[0].write("0");
        f[1].write("00");
        changeInput.setCursor(0);
        TextLabel commentLabel = new TextLabel("Сумма на счет:");
        addItem(commentLabel);
        // Read-only for the user; its value comes from calcPayout or from the saved item.
        changeInput.enabled = false;
        addItem(changeInput);
        if (Utils.parseCentsLong(this.exchangeRate) > 0) {
            totalLabel = new MultiLineText("0.00 у.е.");
            addItem(totalLabel);
        }

        commentLabel = new TextLabel("Комментарий");
        addItem(commentLabel);
        commentField = new MaskedTextField();
        addItem(commentField);
        // The extra input appears only when the route names one; "0" means none.
        if (!"0".equals(aRoute.extraName)) {
            commentLabel = new TextLabel(aRoute.extraLabel);
            addItem(commentLabel);
            extraField = new MaskedTextField(18);
            addItem(extraField);
        }
        amountField.setText(aRoute.firstDigits);

        handler.bindHandler(ButtonBar.getNoLabel(10), SelectionAction.firstMode);
        handler.bindHandler(ButtonBar.getYesLabel(10), SelectionAction.thirdMode);
    }

    /**
     * Handles a key, then recomputes every derived sum. On the account field (index 1), the left
     * soft key of route 7 opens the agent list. Either soft key on a phone route opens a native
     * phone-number form whose commands come back to commandAction. Both cases return early without
     * recalculation.
     */
    public final void keyPressed(int keyCode) {
        if ((keyCode == ListCanvas.KEY_SOFT_LEFT) && (selected == 1) && (route.number == 7)) {
            ScreenManager.show(new OrderListScreen(true, 1));
            return;
        }
        if ((keyCode == ListCanvas.KEY_SOFT_RIGHT || keyCode == ListCanvas.KEY_SOFT_LEFT)
                && (selected == 1) && (phoneMode)) {
            MaskedTextField textFieldSource = (PatternField) ((PaymentScreen) ScreenManager.current()).items.elementAt(1);
            Form popup = new Form("Телефон:");
            // The native field accepts at most 13 characters; commandAction later keeps only the
            // last ten.
            TextField numberField = new TextField("Телефон", textFieldSource.getText().trim(), 13, TextField.PHONENUMBER);
            popup.append(numberField);
            popup.addCommand(exitCommand);
            popup.addCommand(okCommand);
            popup.setCommandListener(this);
            ScreenManager.show(popup);
            return;

        } else {
            // After the base screen moves focus or edits a field, the left label and mode are
            // reset to match the focused item; the phone check comes last so it overrides the
            // default label.
            super.keyPressed(keyCode);
            if ((selected == 1) && (route.number == 7)) {
                softKey.label = "Агент";
                mode = 25;
                this.setLeftLabel("Агент");
            } else {
                mode = 24;
                this.setLeftLabel("Записать");
            }
            if ((selected == 1) && (phoneMode != false)) {
                mode = 14;
                this.setLeftLabel("Выбрать");
            }

        }
        // Any failure, such as calcPayout returning null, abandons the update and leaves the
        // previous values shown.
        try {
            String[] sub = calcPayout(sumInput.getWholePart(),
                                      sumInput.getFractionPart());
            changeInput.setValue(Long.parseLong(sub[0]),
                                 Long.parseLong(sub[1]));
            // Kopecks are padded to two digits, e.g. 5 becomes "05", so the texts read as rubles
            // and kopecks.
            rublesText = "" + sumInput.getWholePart();
            long kopecksNumber = sumInput.getFractionPart();
            kopecksText = "";
            if (kopecksNumber < 10) {
                kopecksText = "0";
            }
            kopecksText += kopecksNumber;
            changeRublesText = "" + changeInput.getWholePart();
            kopecksNumber = changeInput.getFractionPart();
            changeKopecksText = "";
            if (kopecksNumber < 10) {
                changeKopecksText = "0";
            }
            changeKopecksText += kopecksNumber;
            if (Utils.parseCentsLong(this.exchangeRate) > 0) {
                String [] x = null;
                // Unticked: the client types rubles. changeLabel shows that sum in units and
                // totalLabel shows the credited sum in units, e.g. at rate "80.00" a sum of 100.00
                // rubles shows as 1.25 у.е.
                if (!checkbox.checked) {
                    if (!checkbox.checked) {
                        x = convertToCurrency(sumInput.getWholePart(),sumInput.getFractionPart());
                        sumInput.literals[1] = "руб.";
                        sumInput.trailer = "коп.";
                        changeLabel.setText(x[0] + "." + x[1] + " у.е.");
                        changeInput.literals[1] = "руб.";
                        changeInput.trailer = "коп.";
                        try {
                            String[] y = calcPayout(sumInput.getWholePart(),sumInput.getFractionPart());
                            changeInput.setValue(Long.parseLong(y[0]),Long.parseLong(y[1]));
                            x = convertToCurrency(Long.parseLong(y[0]),Integer.parseInt(y[1]));
                            totalLabel.setText(x[0] + "." + x[1] + " у.е.");
                        } catch (Exception er) {
                        }
                        rublesText = "" + sumInput.getWholePart();
                        kopecksNumber = sumInput.getFractionPart();
                        kopecksText = "";
                        if (kopecksNumber < 10) {
                            kopecksText = "0";
                        }
                        kopecksText += kopecksNumber;
                        changeRublesText = "" + changeInput.getWholePart();
                        kopecksNumber = changeInput.getFractionPart();
                        changeKopecksText = "";
                        if (kopecksNumber < 10) {
                            changeKopecksText = "0";
                        }
                        changeKopecksText += kopecksNumber;
                    }
                } else {
                	// Ticked: the client types units. The sum is converted to rubles, the
                	// commission is taken in rubles and shown in totalLabel, and the credited
                	// rubles are converted back into units for changeInput; the text copies keep
                	// the ruble values.
                	x = convertFromCurrency(sumInput.getWholePart(),sumInput.getFractionPart());
                    sumInput.literals[1] = ".";
                    sumInput.trailer = " у.e.";
                    changeLabel.setText(x[0] + "руб." + x[1] + "коп.");
                    changeInput.literals[1] = ".";
                    changeInput.trailer = " у.е.";
                    try {
                        sub = calcPayout(Long.parseLong(x[0]),Integer.parseInt(x[1]));
                        totalLabel.setText(sub[0] + "руб." + sub[1] + "коп.");
                        String[] y = convertToCurrency(Long.parseLong(sub[0]),Integer.parseInt(sub[1]));
                        changeInput.setValue(Long.parseLong(y[0]),Integer.parseInt(y[1]));
                    } catch (Exception er) {
                    }
                    rublesText = "" + x[0];
                    kopecksText = "" + x[1];
                    changeRublesText = "" + sub[0];
                    changeKopecksText = "" + sub[1];
                }
            }
        } catch (Exception er) {
        }
    }

    /**
     * Returns the credited sum as {rubles, two-digit kopecks}, or null on any failure. When no
     * tariff matches, or tariffType is 0, route.commission is taken in hundredths of a percent:
     * 100.00 rubles with commission 250 gives 10000 - 250 = 9750, i.e. {"97", "50"}.
     */
    private  String[] calcPayout(long rubles, int kopecks) {
        try {
            String rapping = Integer.toString(kopecks);
            if (kopecks < 10) {
                rapping = "0" + rapping;
            }
            // Joins the parts into a decimal string and parses it into hundredths, so 12 rubles 5
            // kopecks becomes "12.05" and then 1205.
            long netto = Utils.parseCentsLong(("" + rubles + '.' + rapping));
            String[] result = null;
            String bet;
            CmsProfile profile = new CmsProfile();  
            profile = findTariff(route, netto);
            if ((profile == null) ||  (route.tariffType == 0) ) {
                rubles = (netto - netto * route.commission / 10000);
        		bet = ( (rubles - (rubles / 100) * 100) < 10) ? "0" + (rubles - (rubles / 100) * 100) 
        				: String.valueOf(rubles - (rubles / 100) * 100); 
        		rubles = rubles / 100;
            } else {
            	long amount = Utils.parseCentsLong(profile.fixedFee);
            	long percent = Utils.parseCentsLong(profile.percent);
            	long min = Utils.parseCentsLong(profile.minFee);
            	long max = Utils.parseCentsLong(profile.maxFee);
                // The fee is the fixed part plus percent in hundredths of a percent, held between
                // minFee and maxFee. For 100.00 with fixed 5.00, percent 2.00, min 10.00 and max
                // 50.00: 500 + 200 = 700 is raised to 1000, leaving 9000, i.e. {"90", "00"}.
                netto = (netto - Math.min( Math.max( (amount + netto * percent / 10000) , min), max));
        		bet = ( (netto - (netto / 100) * 100) < 10) ? "0" + (netto - (netto / 100) * 100) 
        				: String.valueOf(netto - (netto / 100) * 100); 
        		rubles = netto / 100;
            } 
           
            result = new String[]{String.valueOf(rubles), bet};
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts rubles to units by dividing hundredths of rubles by the rate in hundredths and
     * keeping hundredths of units: 100.00 rubles at "80.00" gives 10000 * 100 / 8000 = 125, i.e.
     * {"1", "25"}. Division truncates, and any failure, including a zero rate, returns null.
     */
    private static String[] convertToCurrency(long rubles, int kopecks) {
        try {
        	int dec = 100;
        	
            String rapping = Integer.toString(kopecks);
            if (kopecks < 10) {
                rapping = "0" + rapping;
            }
            long netto = Utils.parseCentsLong("" + rubles + '.' + rapping);
            String[] result = null;
            netto = netto * dec / Utils.parseCents(exchangeRate);
            rubles = netto / dec;
            long sub = (netto - rubles*dec);
            String bet = (sub < 10) ? "0" + sub : ""+sub; 
            result = new String[]{""+rubles, bet};
            return result;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Converts units to rubles. Hundredths of units times the rate in hundredths gives
     * ten-thousandths of rubles, which are split and truncated to kopecks: 1.25 units at "80.00"
     * gives 125 * 8000 = 1000000, i.e. {"100", "00"}.
     */
    private static String[] convertFromCurrency(long rubles, int kopecks) {
        try {
            String rapping = Integer.toString(kopecks);
            if (kopecks < 10) {
                rapping = "0" + rapping;
            }
            long netto = Utils.parseCentsLong("" + rubles + '.' + rapping);
            String[] result = null;
            netto *= Utils.parseCents(exchangeRate);
            rubles = netto / 10000;
            long sub = (netto - rubles*10000)/100;
            String bet = (sub < 10) ? "0" + sub : ""+sub; 
            result = new String[]{""+rubles, bet};
            return result;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Deletes and recreates the "route" record store so the rate and then the update time, as
     * decimal text, are not appended to older records. Any failure resets the in-memory rate to
     * "0", so screens built afterwards show no currency widgets.
     */
    public static final void saveExchangeRate() {
        try {
            try {
                RecordStore.deleteRecordStore("route");
            } catch (Throwable ex) {
            }
            RecordStore rs = RecordStore.openRecordStore("route", true);
            byte[] data = exchangeRate.getBytes();
            rs.addRecord(data, 0, data.length);
            data = new Long(exchangeRateLastUpdate).toString().getBytes();
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        } catch (Throwable ex) {
        	exchangeRate = "0";
            ex.printStackTrace();
        }
    }

    public static final void loadExchangeRate() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("route", true);
            // With no comparator, RMS does not define the enumeration order. The two records are
            // told apart by which one parses as a long, and that one is taken as the update time.
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            byte[] buffer = re.nextRecord();
            String record1 = new String(buffer);
            buffer = re.nextRecord();    
            String record2 = new String(buffer);
            try {
            	exchangeRateLastUpdate = Long.parseLong(record1);
            	exchangeRate = record2;
            } catch (NumberFormatException e) {
            	exchangeRateLastUpdate = Long.parseLong(record2);
            	exchangeRate = record1;            	
            }
System.out.println("exchangeRateLastUpdate=" + exchangeRateLastUpdate);
System.out.println("exchangeRate=" + exchangeRate);
            // Reached only after both records were read; on any failure the previous static values
            // stay and loaded is not set.
            AppState.loaded = true;
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            // The store is closed even when reading fails, so each open is paired with a close.
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Throwable ex) {
            }
        }
            
    }
    
    /**
     * Handles the phone form's commands, and both first return to the previous screen. On Ok, if
     * that screen is a payment form, the entered number is cut to its last ten characters and
     * written into item 1 with the cursor at the start. For example, "+71234567890" becomes
     * "1234567890".
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            ScreenManager.back();
        }
        if (c == okCommand) {
            ScreenManager.back();
            if ((ScreenManager.current()) instanceof PaymentScreen) {
                Form form = (Form) d;
                TextField t = (TextField) form.get(0);
                String phoneForSend = t.getString().trim();
                if (phoneForSend.length() > 10) {
                    phoneForSend = phoneForSend.substring(phoneForSend.length() - 10);
                }
                PatternField textFieldSource = (PatternField) ((PaymentScreen) ScreenManager.current()).items.elementAt(1);
                textFieldSource.setText(phoneForSend);
                textFieldSource.setCursor(0);
            }
        }
    }
}
