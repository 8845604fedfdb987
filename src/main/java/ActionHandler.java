/*
 * Handles the app's user commands, chosen by the numeric mode passed to select. Each case reads
 * the screen on top of ScreenManager's history and acts on its selected item or fields. It then
 * pushes a new screen, pops back, saves a store, or hands a numbered command to AppMain.scheduler
 * and wakes it. Many cases open a DetailForm tagged with a mode number that another case here
 * handles, so adding a payment runs as a chain: 10 or 24, then 9, then 12 or 13. Cases that call
 * back() before current() expect a dialog on top of the history, so the order of those calls
 * matters.
 */
import java.util.Date;

import javax.microedition.lcdui.AlertType;

final class ActionHandler extends SelectionAction {

  ActionHandler(final String label) {
    super(label);
  }

  /**
   * Modes not listed in the switch do nothing. Unlike the other cases, case 6 and case 8 catch any
   * exception and return quietly, so a failure there shows nothing to the user.
   */
  public final void select(final int mode) {
    System.out.println("r" + mode);

    switch (mode) {
      case -1: {
        (AppMain.shutdownThread = new ShutdownThread()).start();
      }
      return;

      case 29: {
        ScreenManager.back();
      }
      return;

      case 1: {

        // меню старта
        final PaymentMenu menu = (PaymentMenu) ScreenManager.current();
        final Object action = menu.getSelectedItem().getValue();
        // The selected item's value is compared against the PaymentMenu constants in turn, and the
        // first match returns.
        if (PaymentMenu.ABOUT_ITEM.equals(action)) {

          DetailForm.show(TextLabel.createHeader("OSMP"), ScreenManager.app.getAppProperty("MIDlet-Description")
                  + "\n Версия " + RmsSettingsStore.version, ButtonBar.getNoLabel(30), ButtonBar.getYesLabel(30), 30);
          return;
        }
        if (PaymentMenu.PAY_ITEM.equals(action)) {

          // With no providers loaded, the user is offered a configuration download under mode 11,
          // which clears the history and schedules command 17.
          if (AppMain.providerStore.providers.size() == 0) {

            DetailForm.show(TextLabel.createHeader("Внимание !"), "У вас загружена не полная конфигурация, хотите загрузить конфигурацию прямо сейчас?", ButtonBar.getNoLabel(11), ButtonBar.getYesLabel(11), 11);
          } else {
            ScreenManager.show(new ProviderListScreen(0));
          }
          return;
        }
        if (PaymentMenu.REPORT_ITEM.equals(action)) {
          ScreenManager.show(new ReportsMenu());
          return;
        }
        if (PaymentMenu.SETTINGS_ITEM.equals(action)) {
          ScreenManager.show(new SettingsMenu());
          return;
        }
        // No menu constant matched, so two screens are popped: the menu itself and the screen
        // under it.
        ScreenManager.back();
        ScreenManager.back();
      }
      return;

      case 3: {

        // системное меню
        final SettingsMenu menu = (SettingsMenu) ScreenManager.current();
        final Object action = menu.getSelectedItem().getValue();

        // This branch has no return, but the checks below only match other menu values, so falling
        // through changes nothing.
        if (SettingsMenu.updateCourseId.equals(action)) {

          ScreenManager.app.viewPanel.startAnimation();
          AppMain.scheduler.setCommand(104);
          AppMain.scheduler.wakeUp();
        }
        if (SettingsMenu.authorizeItemId.equals(action)) {
          ScreenManager.show(new SettingsForm(1));
          return;
        }

        if (SettingsMenu.storePaymentsId.equals(action)) {
          ScreenManager.show(new SettingsForm(2));
          return;
        }

        if (SettingsMenu.getConfigId.equals(action)) {
          ScreenManager.app.viewPanel.startAnimation();
          AppMain.scheduler.setCommand(17);
          AppMain.scheduler.wakeUp();
          return;
        }

        // Empties both the provider list and the tariff list and saves both. It then drops every
        // screen but the bottom one from the history.
        if (SettingsMenu.extraId.equals(action)) {

          AppMain.providerStore.providers.removeAllElements();
          AppMain.tariffStore.tariffs.removeAllElements();
          AppMain.providerStore.save();
          AppMain.tariffStore.save();
          ScreenManager.clearHistory();
          return;
        }

        if (SettingsMenu.getAgentsId.equals(action)) {
          ScreenManager.app.viewPanel.startAnimation();
          AppMain.scheduler.setCommand(18);
          AppMain.scheduler.wakeUp();
          return;
        }

      }
      return;

      case 4: {

        // сохранение в общих настройках
        final SettingsForm form = (SettingsForm) ScreenManager.current();

        // Form type 1 is the authorization form opened from the settings menu with
        // SettingsForm(1). Any other type is the payment-storage form opened with SettingsForm(2).
        if (SettingsForm.formType == 1) {

          AppMain.settingsStore.userName = SettingsForm.nameField.getText().trim();
          AppMain.settingsStore.terminalId = SettingsForm.terminalField.getText().trim();

          // While a field still shows the four-asterisk placeholder, the stored hash is kept. Any
          // other text is hashed with PinScreen.hashPin and replaces the stored password.
          final String pwr = "****";
          if (!pwr.equals(form.passwordField.getText().trim())) {
            AppMain.settingsStore.password = PinScreen.hashPin(form.passwordField.getText().trim());
          }

          final String pp = "****";
          if (!pp.equals(SettingsForm.pinField.getText().trim())) {
            AppMain.settingsStore.pin = PinScreen.hashPin(SettingsForm.pinField.getText().trim());
          }

          // The PIN checkbox is stored as the string "1" or "0", not as a boolean.
          AppMain.settingsStore.pinEnabled = SettingsForm.pinCheckBox.checked ? "1" : "0";
          AppMain.settingsStore.save();
        } else {

          // Both limits are stored as trimmed text, exactly as typed.
          AppMain.sentStore.listLimit = SettingsForm.displayField.getText().trim();
          AppMain.sentStore.sentLimit = SettingsForm.storeField.getText().trim();
          AppMain.sentStore.save();
        }

        // Pops the settings form once its values are saved.
        ScreenManager.back();
      }
      return;

      case 6: { // выбор провайдера

        try {
          ProviderListScreen displayable;

          MenuItem item;

          displayable = (ProviderListScreen) ScreenManager.current();

          item = (MenuItem) displayable.getItem(displayable.selected);
          ProviderListScreen.providerMenu = (DataRecord) item.getValue();

          // A folder entry opens a nested provider list for that number. Only a leaf provider
          // reaches the detail dialog below.
          if (ProviderListScreen.providerMenu.folderFlag != 0) {
            System.out.println("focused");
            ScreenManager.show(new ProviderListScreen(ProviderListScreen.providerMenu.number, (byte) 0));
            return;
          }

          System.out.println("detail");

          final ListCanvas dialog = new ListCanvas(TextLabel.createHeader("Детализация"));

          // Mode 7 tags the dialog, and case 7 below saves its two editable fields.
          dialog.mode = 7;

          final DataRecord selected = ProviderListScreen.providerMenu;

          dialog.addItem(new TextLabel("Провайдер: " + selected.number));
          dialog.addItem(new MultiLineText("Имя: " + selected.title));
          dialog.addItem(new TextLabel("Комиссия(%): "));

          ProviderListScreen.selectMenu = new MaskedTextField(5, 1);

          // Integer division drops the remainder, so a commission of 250 shows as "2".
          ProviderListScreen.selectMenu.setText("" + (selected.commission / 100));
          dialog.addItem(ProviderListScreen.selectMenu);
          dialog.addItem(new TextLabel("Первые цифры: "));

          // An account length of 0 means none is set, so the first-digits field falls back to a
          // width of 5.
          final int size = selected.accountLength == 0 ? 5 : selected.accountLength;

          ProviderListScreen.addMenu = new MaskedTextField(size, 1);

          ProviderListScreen.addMenu.setText(selected.firstDigits);
          dialog.addItem(ProviderListScreen.addMenu);

          dialog.handler.bindHandler(ButtonBar.getNoLabel(mode), SelectionAction.firstMode);
          dialog.handler.bindHandler(ButtonBar.getYesLabel(mode), SelectionAction.thirdMode);

          ScreenManager.show(dialog);

          return;
        } catch (Exception e) {
          return;
        }

      }

      case 7: {

        // сохранение в деталях провайдера
        ScreenManager.back();
        ScreenManager.current();

        // Walks the list from the end and updates every provider whose number matches the one held
        // in ProviderListScreen.providerMenu.
        for (int i = AppMain.providerStore.providers.size() - 1; i >= 0; --i) {
          if (((DataRecord) AppMain.providerStore.providers.elementAt(i)).number == ProviderListScreen.providerMenu.number) {
            ((DataRecord) AppMain.providerStore.providers.elementAt(i)).firstDigits
                    = ProviderListScreen.addMenu.getText();
            // firstDigits is already written at this point. If parseCents throws, only the
            // commission keeps its old value.
            try {
              ((DataRecord) AppMain.providerStore.providers.elementAt(i)).commission
                      = Utils.parseCents(ProviderListScreen.selectMenu.getText());
            } catch (Exception ex) {
            }
          }
        }

        AppMain.providerStore.save();
      }
      return;

      case 8: { // переход в платеж

        try {
          ProviderListScreen displayable;

          MenuItem item;

          displayable = (ProviderListScreen) ScreenManager.current();

          item = (MenuItem) displayable.items.elementAt(displayable.selected);
          // The chosen provider is kept in AppMain.paymentProvider so it can still be read after
          // the scheduled command runs.
          AppMain.paymentProvider = (DataRecord) item.getValue();

          if (AppMain.paymentProvider.folderFlag != 0) {
            ScreenManager.show(new ProviderListScreen(AppMain.paymentProvider.number));
          } else {

            // Exchange-rate age in milliseconds. 86400000 is one day (24 × 60 × 60 × 1000).
            long delta = System.currentTimeMillis() - PaymentScreen.exchangeRateLastUpdate;

            if (delta < 86400000L) {
              // When the rate is fresh but AppState.loaded is false, the rate is reset to "0"
              // before the payment screen opens.
              if (!AppState.loaded) {
                PaymentScreen.exchangeRate = "0";
              }
              ScreenManager.show(new PaymentScreen(AppMain.paymentProvider));

            } else {

              // For a rate older than a day, no payment screen opens here. Command 103 is
              // scheduled instead.
              ScreenManager.app.viewPanel.startAnimation();
              AppMain.scheduler.setCommand(103);
              AppMain.scheduler.wakeUp();
            }
          }
          return;
        } catch (Exception e) {
          return;
        }
      }

      case 10: {
        System.out.println("FPayAdd");
        // The prompt is tagged with mode 9, so confirming it runs case 9.
        DetailForm.show(TextLabel.createHeader("Внимание !"), "Добавить платеж N "
                + ((PaymentScreen) ScreenManager.current()).amountField.getText().trim() + " в очередь ?", ButtonBar.getNoLabel(9),
                ButtonBar.getYesLabel(9), 9);

      }
      return;

      case 9: {

        System.out.println("FPayConfirm");

        // Pops the confirmation dialog so that current() returns the payment screen that holds the
        // entered values.
        ScreenManager.back();
        final PaymentScreen form = (PaymentScreen) ScreenManager.current();
        form.selectedItem = new FixedWidthRecord();

        new Date();
        long l = System.currentTimeMillis();
        // The transaction number is the current time in seconds minus a fixed offset. A negative
        // result is made positive.
        l = l / 1000 - 946080000L;
        if (l < 0) {
          l = Math.abs(l);
        }

        form.selectedItem.transactionNumber = l;

        // Kopecks are padded to two digits, so rubles "12" with kopecks "5" give fromAmount
        // "12.05".
        int k = Integer.parseInt(form.kopecksText);

        String pre = Integer.toString(k);
        if (k < 10) {
          pre = "0" + pre;
        }

        form.selectedItem.fromAmount = "" + form.rublesText + '.' + pre;
        // toAmount is set only when parseCents accepts fromAmount. If it throws, toAmount keeps
        // whatever value it had.
        try {
          final String osmpAmount = form.selectedItem.fromAmount;
          Utils.parseCents(osmpAmount);
          form.selectedItem.toAmount
                  = "" + form.changeRublesText + '.' + form.changeKopecksText;
        } catch (Exception e) {
        }

        System.out.println("osmpAmount" + form.selectedItem.toAmount);

        form.selectedItem.accountText = form.amountField.getText();
        form.selectedItem.comment = form.commentField.getText().trim();

        // The extra field is copied only when the route's extraName is not "0".
        if (!"0".equals(form.route.extraName)) {
          form.selectedItem.extra = form.extraField.getText().trim();
        }

        form.selectedItem.provider = form.route;
        form.selectedItem.serviceId = form.route.number;

        form.selectedItem.account = new String(form.amountField.getDisplayChars(false)).trim();

        // A queued payment with the same account and the same trimmed amount counts as a
        // duplicate. The user is asked under mode 12 whether to add it anyway, and the queue is
        // left unchanged for now.
        for (int i = 0; i < AppMain.queueStore.queue.size(); i++) {
          final FixedWidthRecord it = (FixedWidthRecord) AppMain.queueStore.queue.elementAt(i);
          if (it.account.equals(form.selectedItem.account)
                  && it.fromAmount.trim().equals(form.selectedItem.fromAmount.trim())) {
            DetailForm.show(TextLabel.createHeader("Внимание !"), "Такой платеж уже в очереди!!! Добавить его?", ButtonBar.getNoLabel(
                    12), ButtonBar.getYesLabel(12), 12);
            return;
          }
        }

        // Защита от повторной отправки одного и того же платежа
        for (int i = 0; i < AppMain.sentStore.sentPayments.size(); i++) {
          final FixedWidthRecord rec = (FixedWidthRecord) AppMain.sentStore.sentPayments.elementAt(i);
          // A sent payment matches when the account and amount are equal and the date text before
          // the first space is the same on both records.
          if (rec.account.equals(form.selectedItem.account)
                  && rec.fromAmount.trim().equals(form.selectedItem.fromAmount.trim())
                  && rec.date.substring(0, rec.date.indexOf(" ")).equals(form.selectedItem.date.substring(0, form.selectedItem.date.indexOf(" ")))) {
            DetailForm.show(TextLabel.createHeader("Внимание !"), "Такой платеж уже был отправлен сегодня!!! Добавить его?", ButtonBar.getNoLabel(
                    12), ButtonBar.getYesLabel(12), 12);
            return;
          }
        }

        // No duplicate was found, so the payment is queued and saved. The user is then offered
        // running the queue under mode 13.
        AppMain.queueStore.queue.addElement(form.selectedItem);
        AppMain.queueStore.save();

        DetailForm.show(TextLabel.createHeader("Внимание !"), "Провести очередь сейчас ?", ButtonBar.getNoLabel(
                13), ButtonBar.getYesLabel(13), 13);
      }
      return;

      case 12: {
        ScreenManager.back();
        final PaymentScreen form = (PaymentScreen) ScreenManager.current();
        // Reached after the duplicate warning is confirmed. It queues the record case 9 built and
        // kept in form.selectedItem.
        AppMain.queueStore.queue.addElement(form.selectedItem);
        AppMain.queueStore.save();

        DetailForm.show(TextLabel.createHeader("Внимание !"), "Провести очередь сейчас ?", ButtonBar.getNoLabel(
                13), ButtonBar.getYesLabel(13), 13);

      }
      return;

      case 13: {
        // Pops the prompt before showing progress and scheduling command 10. Case 23 schedules the
        // same command without popping anything.
        ScreenManager.back();
        ScreenManager.app.viewPanel.startAnimation();
        AppMain.scheduler.setCommand(10);
        AppMain.scheduler.wakeUp();
      }
      return;

      case 11: {
        ScreenManager.clearHistory();
        ScreenManager.app.viewPanel.startAnimation();
        AppMain.scheduler.setCommand(17);
        AppMain.scheduler.wakeUp();

      }
      return;

      case 23: {
        ScreenManager.app.viewPanel.startAnimation();
        AppMain.scheduler.setCommand(10);
        AppMain.scheduler.wakeUp();
      }
      return;

      case 15:
      case 26:
      case 27: {
        System.out.println("SELECT PAYMENT 1");
        final OrderListScreen list = (OrderListScreen) ScreenManager.current();

        System.out.println("SELECT PAYMENT 2");
        System.out.println(list.getItemCount());

        System.out.println("SELECT PAYMENT 3");
        // An empty list does nothing.
        if (list.getItemCount() <= 0) {
          System.out.println("SELECT PAYMENT 4");
        } else {
          System.out.println("SELECT PAYMENT 5");
          list.selectedRecord = list.getSelectedItem().getValue();
          System.out.println("SELECT PAYMENT 6 " + list.selectedRecord);
          // An item with no value triggers a load rather than a detail view. View mode 3 schedules
          // command 100, and any other mode schedules 10.
          if (list.selectedRecord == null) {
            System.out.println("SELECT PAYMENT 7");
            ScreenManager.app.viewPanel.startAnimation();
            AppMain.scheduler.setCommand(list.viewMode == 3 ? 100 : 10);
            System.out.println("SELECT PAYMENT 8");
            AppMain.scheduler.wakeUp();
            System.out.println("SELECT PAYMENT 9");

          } else {
            System.out.println("SELECT PAYMENT 10");
            System.out.println("!!!");
            final ListCanvas details = list.buildDetails();
            System.out.println("222");
            ScreenManager.show(details);
            System.out.println("333");
          }
        }
      }
      return;

      case 16: {
        DetailForm.show(TextLabel.createHeader("Внимание !"), "Вы действительно хотиие удалить ?", ButtonBar.getNoLabel(
                17), ButtonBar.getYesLabel(17), 17);

      }
      return;

      case 17: {

        // Two pops: first the delete confirmation, then the detail screen, which leaves the list
        // on top.
        ScreenManager.back();
        ScreenManager.back();
        final OrderListScreen list = (OrderListScreen) ScreenManager.current();
        final Object rec = list.getSelectedItem().getValue();
        // Removes by object identity or equality, then saves the queue and rebuilds the list from
        // it.
        AppMain.queueStore.queue.removeElement(rec);

        AppMain.queueStore.save();
        list.rebuild();
      }
      return;

      case 18: {
        DetailForm.show(TextLabel.createHeader("Внимание !"), "Вы действительно хотиие повторить платеж ?", ButtonBar.getNoLabel(
                19), ButtonBar.getYesLabel(19), 19);
      }
      return;

      case 19: {

        // Pops the confirmation and the detail screen, then opens a payment screen prefilled from
        // the selected record and its provider.
        ScreenManager.back();
        ScreenManager.back();
        final OrderListScreen list = (OrderListScreen) ScreenManager.current();
        final FixedWidthRecord rec = (FixedWidthRecord) list.getSelectedItem().getValue();

        ScreenManager.show(new PaymentScreen(rec.provider, rec));
      }
      return;

      case 20: {

        // пункт отчета меню статистики

        final ReportsMenu menu = (ReportsMenu) ScreenManager.current();

        Object action = menu.getSelectedItem().getValue();

        if (ReportsMenu.paidPaymentsId.equals(action)) {
          ScreenManager.show(new OrderListScreen(false, 3));
          return;
        }

        if (ReportsMenu.deferredPaymentsId.equals(action)) {
          ScreenManager.show(new OrderListScreen(false, 4));
          return;
        }

        // No return here, but the remaining checks match other menu values only.
        if (ReportsMenu.balanceId.equals(action)) {
          ScreenManager.app.viewPanel.startAnimation();
          AppMain.scheduler.setCommand(3);
          AppMain.scheduler.wakeUp();
        }

        if (ReportsMenu.providersId.equals(action)) {
          ScreenManager.show(new ProviderListScreen(0, (byte) 0));
          return;
        }

        if (ReportsMenu.subagentsId.equals(action)) {
          ScreenManager.show(new OrderListScreen(false, 1));
          return;
        }

        if (ReportsMenu.serialNumberId.equals(action)) {
          String platformRequest = AppMain.settingsStore.serialNumber;
          // When no serial number is stored, it is read once through Utils.getImei and saved, so
          // later requests reuse the stored value.
          if (platformRequest == null || "".equals(platformRequest.trim())) {
            platformRequest = Utils.getImei();
            AppMain.settingsStore.serialNumber = platformRequest;
            AppMain.settingsStore.save();
          }
          ScreenManager.showAlert("Серийный номер", platformRequest, 3000, AlertType.INFO);
        }

        if (ReportsMenu.trafficId.equals(action)) {
          ScreenManager.showAlert("Трафик", "Входящий=" + AppMain.trafficStore.receivedBytes + "\nИсходящий=" + AppMain.trafficStore.sentBytes, 3000, AlertType.INFO);
        }

        if (ReportsMenu.dailyReportId.equals(action)) {
          ListCanvas screen = new MenuScreen(TextLabel.createHeader("Дневной отчет"), ButtonBar.getNoLabel(21), ButtonBar.getYesLabel(21));
          screen.mode = 21;

          // The two preset items sit at indexes 0 and 1, the "Дата:" label at 2 and the date field
          // at 3. Case 21 relies on these positions.
          final MenuItem rb = new MenuItem("Сегодня", FormConstants.plainFont, 0);
          screen.addItem(rb);
          rb.setData(ReportsMenu.noneId);

          final MenuItem rb2 = new MenuItem("Вчера", FormConstants.plainFont, 0);
          screen.addItem(rb2);
          rb2.setData(ReportsMenu.defaultId);

          screen.addItem(new TextLabel("Дата:"));

          final PatternField date = new PatternField("\\d{2}.\\d{2}.\\d{4}", 8);
          final String stamp = Utils.formatDate(System.currentTimeMillis());
          // Removes the characters at positions 2 and 5 from the formatted date, so the field gets
          // only the characters its mask expects.
          date.setText(stamp.substring(0, 2) + stamp.substring(3, 5) + stamp.substring(6));
          screen.addItem(date);

          ScreenManager.show(screen);
          return;

        }
      }
      return;

      case 21: {
        final MenuScreen screen = (MenuScreen) ScreenManager.current();
        // Indexes 0 and 1 are the presets. ReportsMenu.noneId means today, and defaultId means one
        // day (86400000 ms) earlier.
        if (screen.getSelectedIndex() < 2) {

          final Object action = (screen.getSelectedItem()).getValue();

          ScreenManager.back();

          if (ReportsMenu.noneId.equals(action)) {
            RequestThread.date = Utils.formatDate(System.currentTimeMillis());
            ScreenManager.app.viewPanel.startAnimation();
            AppMain.scheduler.setCommand(34);
            AppMain.scheduler.wakeUp();
          }
          if (ReportsMenu.defaultId.equals(action)) {
            RequestThread.date = Utils.formatDate(System.currentTimeMillis() - 86400000l);
            ScreenManager.app.viewPanel.startAnimation();
            AppMain.scheduler.setCommand(34);
            AppMain.scheduler.wakeUp();
          }
          return;
        }
        // A selection at index 2 or 3 reads the typed date from the item at that index and sends
        // it through RequestThread.date with command 34.
        if (screen.getSelectedIndex() >= 2 && screen.getSelectedIndex() <= 3) {
          final String date = new String(((PatternField) (screen.items.elementAt(screen.getSelectedIndex()))).getDisplayChars(false));

          ScreenManager.back();

          RequestThread.date = date;
          ScreenManager.app.viewPanel.startAnimation();
          AppMain.scheduler.setCommand(34);
          AppMain.scheduler.wakeUp();
          return;
        }
      }
      return;

      case 28: {
        final PinScreen screen = (PinScreen) ScreenManager.current();
        // Only hashes are compared. The entered PIN is hashed the same way case 4 hashes it before
        // storing.
        String pin = PinScreen.hashPin(screen.pinField.getText());
        if (pin.equals(AppMain.settingsStore.pin)) {
          ButtonBar.getNoLabel(1);
          ButtonBar.getYesLabel(1);
          // replace swaps out the PIN screen instead of pushing, so going back never returns to
          // PIN entry.
          ScreenManager.app.currentForm = new PaymentMenu();
          ScreenManager.replace(ScreenManager.app.currentForm);
        } else {
          // A wrong PIN shows a two-second error alert and clears the field for another try.
          ScreenManager.showAlert("Ошибка", "Неправильно введен PIN !", 2000, AlertType.ERROR);
          screen.pinField.setText("");
        }

      }
      return;

      case 24: {

        try {
          final PaymentScreen screen = (PaymentScreen) ScreenManager.current();
          // The confirmation opens only when an account number is entered and the sum has a
          // nonzero whole or fraction part.
          if (!"".equals(screen.amountField.getText().trim())
                  && (screen.sumInput.getWholePart() != 0 || screen.sumInput.getFractionPart() != 0)) {
            // For route number 2, an account starting with "6" makes this command do nothing.
            if ((2 == screen.route.number && screen.amountField.getText().startsWith("6"))) {
              return;
            }
            DetailForm.show(TextLabel.createHeader("Внимание !"), "Добавить платеж N "
                    + screen.amountField.getText().trim() + " в очередь ?", ButtonBar.getNoLabel(9), ButtonBar.getYesLabel(9), 9);

          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return;

      case 30:
      case 256: {
        ScreenManager.back();
      }
      return;
    }
  }

}
