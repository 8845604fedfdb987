// The OSMP terminal server's small working replacement, for runs and tests of AppMain here: the real
// server can't be had. It answers the client's requests as shared/PROTOCOL.md says, from the data
// file beside it and what the requests send. The app reaches it through the JVM's HTTP proxy setting.
// Start: java stubs/OsmpServer.java PORT [stubs/osmp-data.txt]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OsmpServer {

    /** Dates as the client writes them (Utils.formatDateTime: GMT shifted by one hour). */
    static final TimeZone ZONE = TimeZone.getTimeZone("GMT+01:00");

    static final List<String[]> agents = new ArrayList<>();
    static final List<String[]> providers = new ArrayList<>();
    static final List<String[]> tariffs = new ArrayList<>();
    static final List<String[]> subagents = new ArrayList<>();
    static String rate = "0";

    /** Accepted payments by transaction number: kind, account, from and to amounts, comment, extra, service, time. */
    static final Map<String, Payment> payments = new LinkedHashMap<>();
    static final Map<Integer, long[]> reports = new HashMap<>();

    static final class Payment {
        int kind = 2;
        String account, from, to, comment, extra, service;
        long time = System.currentTimeMillis();
    }

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/osmp-data.txt"))) {
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "agent": agents.add(f); break;
                case "rate": rate = f[1]; break;
                case "provider": providers.add(f); break;
                case "tariff": tariffs.add(f); break;
                case "subagent": subagents.add(f); break;
                default: break;
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", OsmpServer::handle);
        server.start();
        System.out.println("OSMP server replacement on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange exchange) {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII).trim();
            byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><response>" + answer(body) + "</response>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    static String result(int code, boolean fatal) {
        return "<result-code fatal=\"" + fatal + "\">" + code + "</result-code>";
    }

    static synchronized String answer(String body) throws Exception {
        String[] agent = null;
        for (String[] a : agents) {
            if (body.length() >= 32 && body.substring(0, 32).equalsIgnoreCase(hex(md5(a[2].getBytes(StandardCharsets.UTF_8))))) {
                agent = a;
            }
        }
        if (agent == null) {
            return result(298, true);
        }
        Document request;
        try {
            byte[] text = decrypt(agent, body.substring(32));
            request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(text));
        } catch (Exception e) {
            return result(150, true);
        }
        Element root = request.getDocumentElement();
        if (!agent[1].equals(text(root, "terminal-id"))) {
            return result(252, true);
        }
        if (!hex(md5(agent[3].getBytes(StandardCharsets.UTF_8))).equalsIgnoreCase(extra(root, "password-md5"))) {
            return result(150, true);
        }
        StringBuilder out = new StringBuilder(result(0, false));
        switch (text(root, "request-type")) {
            case "3":
                out.append("<balance>").append(agent[4]).append("</balance><rate>").append(rate).append("</rate>");
                break;
            case "17":
                for (String[] p : providers) {
                    out.append("<provider>").append(providerLine(p)).append("</provider>");
                }
                for (String[] t : tariffs) {
                    out.append("<tariff>").append(pad(t[1], 5) + pad(t[2], 5) + pad(t[3], 5) + pad(t[4], 5) + pad(t[5], 12)
                            + pad(t[6], 12) + pad(t[7], 10) + pad(t[8], 10) + pad(t[9], 10) + t[10]).append("</tariff>");
                }
                break;
            case "18":
                for (String[] s : subagents) {
                    out.append("<agent>").append(pad(s[1], 10) + pad(s[2], 11) + pad(s[3], 11) + pad(s[4], 40)).append("</agent>");
                }
                break;
            case "10":
                NodeList list = root.getElementsByTagName("payment");
                boolean auth = root.getElementsByTagName("auth").getLength() > 0;
                for (int i = 0; i < list.getLength(); i++) {
                    Element e = (Element) list.item(i);
                    String number = text(e, "transaction-number");
                    int[] state = auth ? accept(agent, number, e) : status(number);
                    if (state != null) {
                        out.append("<payment transaction-number=\"").append(number).append("\" status=\"").append(state[0])
                                .append("\" result-code=\"").append(state[1]).append("\"/>");
                    }
                }
                break;
            case "34":
                out.append(report(root));
                break;
            default:
                return result(300, true);
        }
        return out.toString();
    }

    /** A new payment: checked against the provider and the balance, then held in processing. */
    static int[] accept(String[] agent, String number, Element e) {
        Element to = (Element) e.getElementsByTagName("to").item(0);
        String service = text(to, "service-id");
        String[] provider = null;
        for (String[] p : providers) {
            if (p[1].equals(service) && "0".equals(p[10])) {
                provider = p;
            }
        }
        if (provider == null) {
            return new int[] {1, 130};
        }
        String account = text(to, "account-number").replaceAll("[()\\-]", "");
        if (account.length() > Integer.parseInt(provider[4]) || !account.startsWith(provider[6])) {
            return new int[] {1, 4};
        }
        if (payments.containsKey(number)) {
            return new int[] {1, 215};
        }
        long amount = cents(text(to, "amount"));
        if (amount > cents(agent[4])) {
            return new int[] {1, 220};
        }
        agent[4] = money(cents(agent[4]) - amount);
        Payment payment = new Payment();
        payment.account = text(to, "account-number");
        payment.from = text((Element) e.getElementsByTagName("from").item(0), "amount");
        payment.to = text(to, "amount");
        payment.comment = extra(e, "comment");
        payment.extra = "0".equals(provider[7]) ? "" : extra(e, provider[7]);
        payment.service = service;
        payments.put(number, payment);
        return new int[] {2, 0};
    }

    /** A held payment's status: one in processing is done by the time it is asked for. */
    static int[] status(String number) {
        Payment payment = payments.get(number);
        if (payment == null) {
            return null;
        }
        payment.kind = 0;
        return new int[] {0, 0};
    }

    /** 34: a query is kept under a new report id; asked by that id, the report lists the payments of its dates. */
    static String report(Element root) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy HH:mm:ss");
        format.setTimeZone(ZONE);
        Element query = (Element) root.getElementsByTagName("query").item(0);
        if (query != null) {
            int id = reports.size() + 1;
            reports.put(id, new long[] {format.parse(query.getAttribute("date-from")).getTime(),
                format.parse(query.getAttribute("date-to")).getTime() + 999});
            return "<status id=\"" + id + "\"/>";
        }
        long[] dates = reports.get(Integer.parseInt(((Element) root.getElementsByTagName("status").item(0)).getAttribute("id")));
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        stamp.setTimeZone(ZONE);
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Payment> entry : payments.entrySet()) {
            Payment p = entry.getValue();
            if (p.time >= dates[0] && p.time <= dates[1]) {
                out.append("<payment>").append((p.kind + pad(entry.getKey(), 15) + pad(p.account, 20) + pad(p.from, 15)
                        + pad(p.comment, 50) + pad(stamp.format(new Date(p.time)), 16) + pad(p.to, 15) + pad(p.extra, 20)
                        + pad(p.service, 4) + pad("0", 3) + pad(p.account, 20)).replace("&", "&amp;").replace("<", "&lt;"))
                        .append("</payment>");
            }
        }
        return out.toString();
    }

    static String providerLine(String[] p) {
        return pad(p[1], 6) + pad(p[2], 2) + pad(p[3], 2) + pad(p[4], 2) + pad(p[5], 20) + pad(p[6], 10)
                + pad(p[7], 20) + pad(p[8], 20) + pad(p[9], 3) + pad(p[10], 1) + pad(p[11], 5) + p[12];
    }

    /** K: bytes 8..23 the password's MD5; bytes 0..15 xor MD5(login); bytes 0..7 xor bytes 8..15. */
    static byte[] decrypt(String[] agent, String hexText) throws Exception {
        byte[] key = new byte[24];
        System.arraycopy(md5(agent[3].getBytes(StandardCharsets.UTF_8)), 0, key, 8, 16);
        byte[] login = md5(agent[2].getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 16; i++) {
            key[i] ^= login[i];
        }
        for (int i = 0; i < 8; i++) {
            key[i] ^= key[i + 8];
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        byte[] data = new byte[hexText.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hexText.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8).trim().getBytes(StandardCharsets.UTF_8);
    }

    static String text(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    static String extra(Element parent, String name) {
        NodeList list = parent.getElementsByTagName("extra");
        for (int i = 0; i < list.getLength(); i++) {
            if (name.equals(((Element) list.item(i)).getAttribute("name"))) {
                return list.item(i).getTextContent().trim();
            }
        }
        return "";
    }

    static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    static String hex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    static long cents(String amount) {
        return Math.round(Double.parseDouble(amount.trim()) * 100);
    }

    static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    static String pad(String value, int width) {
        value = value == null ? "" : value;
        return value.length() >= width ? value.substring(0, width) : String.format("%-" + width + "s", value);
    }
}
