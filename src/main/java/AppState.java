/*
 * Parses one XML server answer to the command number given at construction, then applies it to the
 * shared stores. parse first collects every value of interest into locals: the result code,
 * balance, rate, and records for providers, tariffs, agents and payments, plus transaction status
 * answers. Only after the whole document is read and result-code equals "0" does it replace or
 * update store contents and call their save. The returned text is shown to the user. statusCode
 * carries a status id attribute from the same answer, and is reset whenever the answer is
 * rejected.
 */
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Разбор одного ответа сервера на запрос с номером команды RequestThread
 */
public final class AppState {

    /** Курс валют получен или прочитан из хранилища */
    public static boolean loaded = false;

    private final int command;
    /**
     * Stays -1 unless a status element with an id attribute appears, and is forced back to -1 on a
     * rejected answer.
     */
    private int statusCode = -1;

    public AppState(int command) {
        this.command = command;
    }

    /** Отчет еще готовится: сервер вернул его номер вместо платежей */
    public final boolean hasError() {
        // True only when the answer parsed, its result-code was "0", and it carried a status id of
        // zero or more.
        return statusCode >= 0;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * Читает ответ и меняет хранимые данные, если result-code равен 0
     *
     * @return текст для показа: баланс для команды 3, иначе сообщение по result-code
     */
    public final String parse(byte[] body) {
        // Starts empty, so an answer without result-code is treated like a non-zero code.
        String code = "";
        String balance = "";
        String rate = null;
        Vector providers = new Vector();
        Vector tariffs = new Vector();
        Vector agents = new Vector();
        Vector payments = new Vector();
        // Each entry is a three-element array: trimmed transaction number, status attribute and
        // result-code attribute.
        Vector answers = new Vector();
        try {
            KXmlParser parser = new KXmlParser();
            // The body is decoded as UTF-8 before the pull parser sees it.
            parser.setInput(new StringCharReader(new String(body, "UTF-8")));
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only start tags are acted on; nextText consumes the element text, so text events
                // need no handling.
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("result-code".equals(name)) {
                    code = parser.nextText().trim();
                } else if ("balance".equals(name)) {
                    balance = parser.nextText().trim();
                } else if ("rate".equals(name)) {
                    rate = parser.nextText().trim();
                } else if ("provider".equals(name)) {
                    providers.addElement(DataRecord.parse(parser.nextText()));
                } else if ("tariff".equals(name)) {
                    tariffs.addElement(CmsProfile.parse(parser.nextText()));
                } else if ("agent".equals(name)) {
                    agents.addElement(SubagentRecord.parse(parser.nextText()));
                } else if ("status".equals(name) && parser.getAttributeValue(null, "id") != null) {
                    statusCode = Integer.parseInt(parser.getAttributeValue(null, "id").trim());
                } else if ("payment".equals(name)) {
                    String number = parser.getAttributeValue(null, "transaction-number");
                    // A payment carrying transaction-number is a status answer for a sent payment;
                    // one without it is a fixed-width record for the daily report.
                    if (number != null) {
                        answers.addElement(new String[] {number.trim(),
                            parser.getAttributeValue(null, "status"), parser.getAttributeValue(null, "result-code")});
                    } else {
                        payments.addElement(FixedWidthRecord.parse(parser.nextText()));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here returns before the store updates below, so a malformed answer
            // leaves all stores unchanged.
            statusCode = -1;
            return "Ошибка в ответе сервера";
        }

        // For a non-zero code nothing is applied; the mapped message is returned, or the code
        // itself when unmapped, e.g. "7" with no entry returns "7".
        if (!"0".equals(code)) {
            statusCode = -1;
            Object message = AppMain.errorMessages.get(code);
            return message != null ? message.toString() : code;
        }

        // Each command replaces or updates only its own store; other commands, such as 3, change
        // no stored data.
        if (command == 103 || command == 104) {
            PaymentScreen.exchangeRate = rate;
            PaymentScreen.exchangeRateLastUpdate = System.currentTimeMillis();
            PaymentScreen.saveExchangeRate();
            loaded = true;
        } else if (command == 17) {
            // Lists are replaced as a whole, so an answer with no provider or tariff tags leaves
            // both lists empty.
            AppMain.providerStore.providers = providers;
            AppMain.tariffStore.tariffs = tariffs;
            AppMain.providerStore.save();
            AppMain.tariffStore.save();
        } else if (command == 18) {
            AppMain.subagentStore.subagents = agents;
            AppMain.subagentStore.save();
        } else if (command == 10 || command == 100) {
            applyAnswers(answers);
        } else if (command == 134) {
            // The daily report is only kept in memory; no save is requested for it.
            AppMain.sentStore.dailyReport = payments;
        }

        if (command == 3) {
            // For the balance command the balance text replaces the code message, even when empty.
            return balance;
        }
        return AppMain.errorMessages.get(code).toString();
    }

    /** Статусы платежей: отправленные уходят из очереди в список отправленных */
    private void applyAnswers(Vector answers) {
        // Command 10 looks answers up in the queue and moves each match into this list; command
        // 100 only updates payments already in it.
        Vector sent = AppMain.sentStore.sentPayments;
        for (int i = 0; i < answers.size(); i++) {
            String[] answer = (String[]) answers.elementAt(i);
            FixedWidthRecord payment = find(command == 10 ? AppMain.queueStore.queue : sent, answer[0]);
            if (payment == null) {
                // Answers for unknown transaction numbers are skipped without error.
                continue;
            }
            payment.state = Integer.parseInt(answer[1].trim());
            payment.resultCode = answer[2].trim();
            if (command == 10) {
                AppMain.queueStore.queue.removeElement(payment);
                sent.addElement(payment);
            }
        }
        // The oldest entries sit at the front, so trimming removes from index 0: a limit of 50
        // with 52 entries drops the first two.
        int keep = Integer.parseInt(AppMain.sentStore.sentLimit.trim());
        while (sent.size() > keep) {
            sent.removeElementAt(0);
        }
        // Both stores are saved even when no answer matched.
        AppMain.queueStore.save();
        AppMain.sentStore.save();
    }

    private static FixedWidthRecord find(Vector list, String transaction) {
        for (int i = 0; i < list.size(); i++) {
            FixedWidthRecord payment = (FixedWidthRecord) list.elementAt(i);
            // The number is compared as decimal text against the trimmed attribute; the first
            // match wins.
            if (transaction.equals("" + payment.transactionNumber)) {
                return payment;
            }
        }
        return null;
    }
}
