/*
 * Stand-in for the chat server: it speaks the session's framing (BinaryNodeReader/Writer) on
 * 127.0.0.1 at a free port and answers each iq from the state that clients set through it (block
 * list, privacy, pictures, groups, two-step code, push config, terms, web sessions, payments) and
 * the accounts a test registers (features, identity keys). An upload's resume check is answered
 * from the media server named in it (GET url?resume=1). No Noise handshake. Several clients connect,
 * each as the account its opening "start" node names; a
 * message (w:m message) is acknowledged to its sender and relayed to its addressee's connection
 * (to each other member of a group, a status to each other account), kept for the addressee until it connects; an account it has
 * forgotten is refused at its start (a "failure" node, then the stream ends). The messages are
 * also kept for a test to read, and so is what the client sends a linked browser (w:web answers,
 * acks, receipts).
 * The app reaches it through the setting "chat_server" (host:port).
 */
package com.mivevia.stubs;

import com.mivevia.protocol.BinaryNodeReader;
import com.mivevia.protocol.BinaryNodeWriter;
import com.mivevia.protocol.NodeReader;
import com.mivevia.protocol.NodeWriter;
import com.mivevia.protocol.ProtocolException;
import com.mivevia.protocol.ProtocolNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatServer {
    private static final Set<String> PRIVACY_VALUES = new LinkedHashSet<>(Arrays.asList("all", "contacts", "none"));

    private final ServerSocket serverSocket;
    private final Set<String> blockList = new LinkedHashSet<>();
    private final Set<String> mutedStatuses = new LinkedHashSet<>();
    private final List<String> readReceipts = new ArrayList<>();
    private final List<String> statusRecipients = new ArrayList<>();
    private final Map<String, String> privacy = new LinkedHashMap<>();
    private final Map<String, Object[]> pictures = new HashMap<>(); // jid -> {id, bytes}
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> features = new HashMap<>();
    private final Map<String, byte[]> identities = new HashMap<>();
    private final Map<String, byte[]> staticKeys = new HashMap<>();
    private final List<ProtocolNode> toBrowser = new ArrayList<>();
    private final Map<String, String[]> browsers = new HashMap<>(); // ref -> {os, browser, type}
    private final Set<String> paymentAccounts = new LinkedHashSet<>();
    private final Map<String, String[]> transactions = new HashMap<>(); // id -> {status, ts, url}
    private final List<String[]> payments = new ArrayList<>(); // attribute pairs of each payment and top-up
    private java.math.BigDecimal walletBalance; // null until the wallet is created
    private String walletId; // the wallet's credential id
    private String defaultBank; // the linked bank payments take by default, null until one is set
    private final Map<String, String[]> upiBanks = new LinkedHashMap<>(); // code -> {name, logo address or null}
    private final Map<String, List<String>> upiAccounts = new HashMap<>(); // bank code -> the number's accounts there
    private final Map<String, String> linkedAccounts = new HashMap<>(); // linked bank -> its account number
    private final Set<String> bindingRoutesDown = new LinkedHashSet<>();
    private boolean deviceBound;
    private final Map<String, String> upiPins = new HashMap<>(); // linked bank -> UPI PIN
    private final List<String> mediaHosts = new ArrayList<>();
    private final Map<String, List<String[]>> catalogs = new HashMap<>(); // business -> {id, description, picture url}
    private String number = "15550100"; // the account's phone number
    private final List<ProtocolNode> messages = new ArrayList<>();
    private final Map<String, NodeWriter> clients = new HashMap<>(); // account -> its connection
    private final Map<String, List<ProtocolNode>> undelivered = new HashMap<>(); // account -> messages kept for it
    private final Set<String> forgotten = new LinkedHashSet<>(); // accounts the server no longer holds
    private final Set<String> accounts = new LinkedHashSet<>(); // accounts that have started a stream
    private String twoFactorCode;
    private String twoFactorEmail;
    private String configPlatform;
    private String configId;
    private long termsAccepted;
    private byte[] preKeys;
    private String status;
    private final Map<String, String> abouts = new HashMap<>();
    private int counter;

    public ChatServer(String... mediaHosts) throws IOException {
        this.mediaHosts.addAll(Arrays.asList(mediaHosts));
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::accept, "chat-server");
        thread.setDaemon(true);
        thread.start();
    }

    public String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    // ---- accounts and clients the tests stand up

    public synchronized void addUser(String jid, byte[] identity, String... featurePairs) {
        identities.put(jid, identity);
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < featurePairs.length; i += 2) {
            map.put(featurePairs[i], featurePairs[i + 1]);
        }
        features.put(jid, map);
    }

    // The account is no longer held (deleted): its stream's start is refused from then on.
    public synchronized void forget(String jid) {
        forgotten.add(jid);
    }

    // A browser that showed the QR code ref.
    public synchronized void addBrowser(String ref, String os, String browser, String type) {
        browsers.put(ref, new String[]{os, browser, type});
    }

    public synchronized String createGroup(String creator, String subject, String... participants) {
        String id = creator.substring(0, creator.indexOf('@')) + "-" + (1000 + ++counter);
        Group group = new Group(creator, subject);
        group.participants.put(creator, "superadmin");
        for (String participant : participants) {
            group.participants.put(participant, null);
        }
        groups.put(id + "@g.us", group);
        return id + "@g.us";
    }

    public synchronized void addTransaction(String id, String status, long timestamp, String verificationUrl) {
        transactions.put(id, new String[]{status, Long.toString(timestamp), verificationUrl});
    }

    public synchronized void addProduct(String business, String id, String description, String pictureUrl) {
        catalogs.computeIfAbsent(business, key -> new ArrayList<>()).add(new String[]{id, description, pictureUrl});
    }

    /** The message stanzas clients sent, in order. */
    public synchronized List<ProtocolNode> messages() {
        return new ArrayList<>(messages);
    }

    /** The jids on the block list. */
    public synchronized Set<String> blockList() {
        return new LinkedHashSet<>(blockList);
    }

    /** The read receipts the client sent: "author id" each. */
    public synchronized List<String> readReceipts() {
        return new ArrayList<>(readReceipts);
    }

    public synchronized String number() {
        return number;
    }

    public synchronized Set<String> participants(String groupJid) {
        return groups.get(groupJid).participants.keySet();
    }

    private static final class Group {
        final String creator;
        final long creation = System.currentTimeMillis() / 1000;
        final Map<String, String> participants = new LinkedHashMap<>();
        String subject;
        long subjectTime = creation;
        String inviteCode;

        Group(String creator, String subject) {
            this.creator = creator;
            this.subject = subject;
        }
    }

    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    // ---- connections

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "chat-server-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            NodeReader reader = new BinaryNodeReader(s.getInputStream(), s.getRemoteSocketAddress().toString());
            NodeWriter writer = new BinaryNodeWriter(s.getOutputStream());
            String account = null;
            try {
                while (true) {
                    ProtocolNode iq;
                    try {
                        iq = reader.readNode();
                    } catch (ProtocolException e) {
                        continue;
                    }
                    if (iq != null && "start".equals(iq.tag) && iq.getAttribute("from", null) != null) {
                        account = iq.getAttribute("from", null);
                        List<ProtocolNode> kept;
                        synchronized (this) {
                            if (forgotten.contains(account)) {
                                writer.writeNode(new ProtocolNode("failure", ProtocolNode.attrs("reason", "not-authorized")));
                                return;
                            }
                            clients.put(account, writer);
                            accounts.add(account);
                            kept = undelivered.remove(account);
                        }
                        if (kept != null) {
                            for (ProtocolNode message : kept) {
                                writer.writeNode(message);
                            }
                        }
                        continue;
                    }
                    if (iq == null || !"iq".equals(iq.tag)) {
                        continue;
                    }
                    String id = iq.getAttribute("id", "");
                    String to = iq.getAttribute("to", null);
                    ProtocolNode reply;
                    try {
                        ProtocolNode[] children;
                        synchronized (this) {
                            children = answer(account, iq.getAttribute("xmlns", ""), iq.getAttribute("type", ""), to, iq.getChild(0));
                        }
                        reply = new ProtocolNode("iq", ProtocolNode.attrs("id", id, "type", "result", "from", to), children);
                    } catch (Refusal refusal) {
                        ProtocolNode error = new ProtocolNode("error", ProtocolNode.attrs("code", Integer.toString(refusal.code), "text", refusal.getMessage()));
                        reply = new ProtocolNode("iq", ProtocolNode.attrs("id", id, "type", "error", "from", to), error);
                    } catch (ProtocolException e) {
                        ProtocolNode error = new ProtocolNode("error", ProtocolNode.attrs("code", "400", "text", "bad-request"));
                        reply = new ProtocolNode("iq", ProtocolNode.attrs("id", id, "type", "error", "from", to), error);
                    }
                    writer.writeNode(reply);
                    ProtocolNode query = iq.getChild(0);
                    if ("result".equals(reply.getAttribute("type", null)) && "w:m".equals(iq.getAttribute("xmlns", null)) && query != null && "message".equals(query.tag)) {
                        relay(account, query);
                    }
                }
            } finally {
                synchronized (this) {
                    clients.remove(account, writer);
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    // The message from an account goes to its addressee, or to each other member of a group; a
    // status (to status@broadcast) to each other account it holds.
    private void relay(String from, ProtocolNode message) {
        String to = message.getAttribute("to", null);
        String t = Long.toString(System.currentTimeMillis() / 1000);
        List<String> members = new ArrayList<>();
        synchronized (this) {
            Group group = groups.get(to);
            if ("status@broadcast".equals(to)) {
                members.addAll(accounts);
                members.remove(from);
            } else if (group == null) {
                members.add(to);
            } else {
                members.addAll(group.participants.keySet());
                members.remove(from);
            }
        }
        for (String member : members) {
            deliver(member, new ProtocolNode("message", ProtocolNode.attrs("id", message.getAttribute("id", null), "from", to.equals(member) ? from : to,
                    "participant", to.equals(member) ? null : from, "t", t, "type", message.getAttribute("type", null)), message.children));
        }
    }

    private void deliver(String account, ProtocolNode message) {
        NodeWriter writer;
        synchronized (this) {
            writer = clients.get(account);
            if (writer == null) {
                undelivered.computeIfAbsent(account, key -> new ArrayList<>()).add(message);
                return;
            }
        }
        try {
            writer.writeNode(message);
        } catch (IOException e) {
            synchronized (this) {
                undelivered.computeIfAbsent(account, key -> new ArrayList<>()).add(message);
            }
        }
    }

    private static ProtocolNode node(String tag, String... attributes) {
        return new ProtocolNode(tag, ProtocolNode.attrs(attributes));
    }

    private static ProtocolNode text(String tag, String text) {
        return new ProtocolNode(tag, null, text.getBytes());
    }

    // The linked bank accounts (the default one marked), then the wallet once it is created.
    private ProtocolNode[] paymentMethods() {
        List<ProtocolNode> methods = new ArrayList<>();
        for (String bank : paymentAccounts) {
            methods.add(node("bank", "credential-id", "bank-" + bank, "bank-name", bank, "account-number", linkedAccounts.getOrDefault(bank, "xxxx" + Math.abs(bank.hashCode() % 10000)), "cc", "IN", "default-debit", bank.equals(defaultBank) ? "1" : "0"));
        }
        if (!paymentAccounts.isEmpty() && walletBalance != null) {
            methods.add(node("wallet", "credential-id", walletId, "name", "wallet", "balance", walletBalance.toPlainString(), "cc", "IN"));
        }
        return methods.toArray(new ProtocolNode[0]);
    }

    // Keeps a successful payment or top-up; its attributes as the transaction list gives them.
    private String[] payment(String kind, String sender, String receiver, ProtocolNode query) throws ProtocolException {
        String[] payment = {"id", kind + "-" + (payments.size() + 1), "amount", query.requireAttribute("amount"), "currency", query.requireAttribute("currency"),
                "sender", sender, "receiver", receiver, "status", "success", "ts", Long.toString(System.currentTimeMillis() / 1000),
                "credential-id", query.getAttribute("credential-id", query.getAttribute("from", null)), "message-id", query.getAttribute("message-id", null)};
        payments.add(payment);
        return payment;
    }

    // The UPI operations: the banks one can link, the device binding (refused while its route is
    // down), the accounts the number holds at a bank and linking one (both for a bound device
    // only), and the PIN (set, changed with the old one, or reset).
    private ProtocolNode[] upi(String type, ProtocolNode query) throws Refusal, ProtocolException {
        String action = query.requireAttribute("action");
        switch (action) {
            case "get-banks": {
                List<ProtocolNode> data = new ArrayList<>();
                for (Map.Entry<String, String[]> bank : upiBanks.entrySet()) {
                    data.add(node("data", "key", "bank-code", "value", bank.getKey()));
                    data.add(node("data", "key", "bank-name", "value", bank.getValue()[0]));
                    if (bank.getValue()[1] != null) {
                        data.add(node("data", "key", "bank-logo", "value", bank.getValue()[1]));
                    }
                }
                return data.toArray(new ProtocolNode[0]);
            }
            case "bind-device":
                if (bindingRoutesDown.contains(query.getAttribute("route", null))) {
                    throw new Refusal(11469, "binding-not-received");
                }
                deviceBound = true;
                return new ProtocolNode[]{node("data", "key", "bound", "value", "1")};
            case "get-accounts": {
                List<ProtocolNode> data = new ArrayList<>();
                for (String account : boundBankAccounts(query)) {
                    data.add(node("data", "key", "account-number", "value", account));
                }
                return data.toArray(new ProtocolNode[0]);
            }
            case "link": {
                if (!boundBankAccounts(query).contains(query.requireAttribute("account-number"))) {
                    throw new Refusal(404, "item-not-found");
                }
                String bank = upiBanks.get(query.requireAttribute("bank-code"))[0];
                paymentAccounts.add(bank);
                linkedAccounts.put(bank, query.requireAttribute("account-number"));
                return new ProtocolNode[]{node("data", "key", "credential-id", "value", "bank-" + bank),
                        node("data", "key", "pin-set", "value", upiPins.containsKey(bank) ? "1" : "0")};
            }
            case "reset-pin":
                if (!query.requireAttribute("card").matches("[0-9]{6}")) {
                    throw new Refusal(11474, "card-mismatch");
                }
                upiPins.put(linkedBank(query), query.requireAttribute("pin"));
                return null;
            case "set-pin":
                upiPins.put(linkedBank(query), query.requireAttribute("pin"));
                return null;
            case "change-pin":
                if (!query.requireAttribute("old-pin").equals(upiPins.get(linkedBank(query)))) {
                    throw new Refusal(11474, "wrong-pin");
                }
                upiPins.put(linkedBank(query), query.requireAttribute("pin"));
                return null;
            default:
                throw new Refusal(400, "bad-request");
        }
    }

    // The number's accounts at the query's bank; the device must be bound.
    private List<String> boundBankAccounts(ProtocolNode query) throws Refusal, ProtocolException {
        if (!deviceBound) {
            throw new Refusal(11467, "device-not-bound");
        }
        if (!upiBanks.containsKey(query.requireAttribute("bank-code"))) {
            throw new Refusal(404, "item-not-found");
        }
        return upiAccounts.getOrDefault(query.requireAttribute("bank-code"), new ArrayList<>());
    }

    private String linkedBank(ProtocolNode query) throws Refusal, ProtocolException {
        String bank = query.requireAttribute("credential-id").replaceFirst("^bank-", "");
        if (!paymentAccounts.contains(bank)) {
            throw new Refusal(404, "item-not-found");
        }
        return bank;
    }

    /** A bank one can link; logo is its logo's address, or null. */
    public synchronized void addUpiBank(String code, String name, String logo) {
        upiBanks.put(code, new String[]{name, logo});
    }

    /** An account that the number holds at the bank. */
    public synchronized void addUpiAccount(String bankCode, String accountNumber) {
        upiAccounts.computeIfAbsent(bankCode, code -> new ArrayList<>()).add(accountNumber);
    }

    /** The device binding's route stops taking bindings. */
    public synchronized void takeBindingRouteDown(String route) {
        bindingRoutesDown.add(route);
    }

    public synchronized String upiPin(String bank) {
        return upiPins.get(bank);
    }

    public synchronized Set<String> linkedBanks() {
        return new LinkedHashSet<>(paymentAccounts);
    }

    // The wallet's balance; null while there is no wallet.
    public synchronized String walletBalance() {
        return walletBalance == null ? null : walletBalance.toPlainString();
    }

    // Creates the wallet ("wallet") if there is none.
    public synchronized void setWalletBalance(String balance) {
        walletBalance = new java.math.BigDecimal(balance);
        walletId = walletId == null ? "wallet" : walletId;
    }

    public synchronized void linkBank(String bank) {
        paymentAccounts.add(bank);
    }

    private static ProtocolNode[] one(ProtocolNode node) {
        return new ProtocolNode[]{node};
    }

    private static String text(ProtocolNode node) {
        return node == null ? null : node.getString();
    }

    // An upload's state, as the media server that holds it answers its resume query.
    private static ProtocolNode resume(String url) throws Refusal {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + "?resume=1").openConnection();
            if (connection.getResponseCode() != 200) {
                throw new Refusal(404, "item-not-found");
            }
            try (InputStream in = connection.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return "complete".equals(answer) ? node("resume", "url", url, "resume", answer) : node("resume", "resume", answer);
            }
        } catch (IOException e) {
            throw new Refusal(502, "media-server-unreachable");
        }
    }

    private ProtocolNode[] answer(String account, String xmlns, String type, String to, ProtocolNode query) throws Refusal, ProtocolException {
        String tag = query == null ? "" : query.tag;
        switch (xmlns + " " + tag) {
            case "passive active":
            case "passive passive":
                return null;
            case "encrypt registration":
                if (query.content == null || query.content.length == 0) {
                    throw new Refusal(400, "bad-request");
                }
                preKeys = query.content;
                return null;
            case "encrypt key":
                // A static key already registered is refused.
                if (query.content == null || Arrays.equals(query.content, staticKeys.get(query.requireAttribute("jid")))) {
                    throw new Refusal(409, "conflict");
                }
                staticKeys.put(query.requireAttribute("jid"), query.content);
                return null;
            case "encrypt identity":
                return one(identityList(query));
            case "tos accept":
                if ("set".equals(type)) {
                    termsAccepted = System.currentTimeMillis() / 1000;
                    return null;
                }
                return termsAccepted == 0 ? null : one(node("accept", "accept", Long.toString(termsAccepted), "optout", "eligible"));
            case "urn:xmpp:mivevia:account 2fa":
                return twoFactor(type, query);
            case "urn:xmpp:mivevia:account crypto":
                throw new Refusal(404, "item-not-found");
            case "urn:xmpp:mivevia:account normalize":
                // A number is its digits with a leading "+"; one without digits is refused.
                String digits = query.requireAttribute("number").replaceAll("[^0-9]", "");
                if (digits.isEmpty()) {
                    throw new Refusal(400, "bad-request");
                }
                return one(node("normalize", "result", "+" + digits));
            case "urn:xmpp:mivevia:account modify":
                // The account's own number matches (400); a registered account's number is refused (401).
                String newNumber = query.requireAttribute("number").replaceAll("[^0-9]", "");
                if (newNumber.equals(number)) {
                    throw new Refusal(400, "bad-request");
                }
                if (features.containsKey(newNumber + com.lanvedor.plus.Utils.getServerStringID())) {
                    throw new Refusal(401, "not-authorized");
                }
                number = newNumber;
                return one(node("modify"));
            case "urn:xmpp:mivevia:account remove": // the account is deleted: its number is forgotten, its next start refused
                number = null;
                forgotten.add(account);
                return null;
            case "urn:xmpp:mivevia:push config":
                if ("set".equals(type)) {
                    configPlatform = query.requireAttribute("platform");
                    configId = query.requireAttribute("id");
                    return null;
                }
                if (configId == null) {
                    throw new Refusal(404, "item-not-found");
                }
                return one(node("config", "platform", configPlatform, "id", configId));
            case "usync usync":
                return one(usync(query));
            case "jabber:iq:privacy query":
                ProtocolNode[] items = new ProtocolNode[blockList.size()];
                int i = 0;
                for (String jid : blockList) {
                    items[i++] = node("item", "type", "jid", "value", jid);
                }
                return one(new ProtocolNode("query", null, new ProtocolNode("list", ProtocolNode.attrs("name", "default"), items)));
            case "blocklist item":
                if ("block".equals(query.requireAttribute("action"))) {
                    blockList.add(query.requireAttribute("jid"));
                } else if (!blockList.remove(query.requireAttribute("jid"))) {
                    throw new Refusal(404, "item-not-found");
                }
                return null;
            case "privacy privacy":
                return one(privacy(type, query));
            case "w:profile:picture picture":
                return picture(to, query);
            case "w:profile:picture ":
                if (pictures.remove(to) == null) {
                    throw new Refusal(404, "item-not-found");
                }
                return null;
            case "status status":
                status = query.getString();
                return null;
            case "status mute":
                mutedStatuses.add(query.requireAttribute("jid"));
                return null;
            case "receipt read":
                readReceipts.add(query.requireAttribute("participant") + " " + query.requireAttribute("id"));
                return null;
            case "status unmute":
                mutedStatuses.remove(query.requireAttribute("jid"));
                return null;
            case "status privacy":
                ProtocolNode list = query.getChild(0);
                statusRecipients.clear();
                statusRecipients.add(list.requireAttribute("type"));
                for (ProtocolNode user : list.getChildren("user")) {
                    statusRecipients.add(user.requireAttribute("jid"));
                }
                return null;
            case "w:m media_conn":
                ProtocolNode[] hosts = new ProtocolNode[mediaHosts.size()];
                for (int h = 0; h < hosts.length; h++) {
                    hosts[h] = node("host", "hostname", mediaHosts.get(h));
                }
                return one(new ProtocolNode("media_conn", ProtocolNode.attrs("auth", "auth-" + ++counter, "ttl", "3600"), hosts));
            case "w:m message":
                messages.add(query);
                return null;
            case "w:m resume":
                return one(resume(query.getAttribute("url", null)));
            case "w:g2 create":
                return create(account, query);
            case "w:g2 query":
            case "w:g2 invite":
            case "w:g2 subject":
            case "w:g2 leave":
                return group(account, type, to, query);
            case "w:biz:catalog product_catalog":
                return one(catalog(query));
            case "w:web sync":
                String[] browser = browsers.remove(query.requireAttribute("ref"));
                if (browser == null) {
                    throw new Refusal(404, "item-not-found");
                }
                browsers.put(query.requireAttribute("browser"), browser);
                return one(new ProtocolNode("sync", null, node("platform", "os", browser[0], "browser", browser[1], "type", browser[2])));
            case "w:web delete":
                if (browsers.remove(query.requireAttribute("browser")) == null) {
                    throw new Refusal(404, "item-not-found");
                }
                return null;
            case "w:web seen":
                return null;
            case "w:pay account":
                if ("create".equals(query.requireAttribute("action"))) {
                    paymentAccounts.add(query.requireAttribute("bank"));
                    return null;
                }
                return one(node("account", "valid", paymentAccounts.contains(query.requireAttribute("id")) ? "1" : "0"));
            case "w:pay methods":
                return one(new ProtocolNode("account", null, paymentMethods()));
            case "w:pay transactions": { // all of them, or the one with the query's id
                List<ProtocolNode> done = new ArrayList<>();
                for (String[] payment : payments) {
                    if (query.getAttribute("id", null) == null || payment[1].equals(query.getAttribute("id", null))) {
                        done.add(node("transaction", payment));
                    }
                }
                if (done.isEmpty() && query.getAttribute("id", null) != null) {
                    throw new Refusal(404, "item-not-found");
                }
                // one transaction's details are the reply's children, a list is one page under account
                return query.getAttribute("id", null) != null ? done.toArray(new ProtocolNode[0])
                        : one(new ProtocolNode("account", ProtocolNode.attrs("last", "1"), done.toArray(new ProtocolNode[0])));
            }
            case "w:pay cashin": {
                if (!paymentAccounts.contains(query.requireAttribute("from").replaceFirst("^bank-", "")) || walletBalance == null) {
                    throw new Refusal(404, "item-not-found");
                }
                walletBalance = walletBalance.add(new java.math.BigDecimal(query.requireAttribute("amount")));
                String[] cashIn = payment("cashin", account, account, query);
                ProtocolNode[] wallet = paymentMethods();
                return new ProtocolNode[]{node("transaction", cashIn), new ProtocolNode("account", null, wallet[wallet.length - 1])};
            }
            case "w:pay send": {
                java.math.BigDecimal amount = new java.math.BigDecimal(query.requireAttribute("amount"));
                if (query.requireAttribute("credential-id").equals(walletId)) {
                    if (walletBalance.compareTo(amount) < 0) {
                        throw new Refusal(402, "insufficient-funds");
                    }
                    walletBalance = walletBalance.subtract(amount);
                } else if (!paymentAccounts.contains(query.requireAttribute("credential-id").replaceFirst("^bank-", ""))) {
                    throw new Refusal(404, "item-not-found");
                }
                return one(node("transaction", payment("pay", query.requireAttribute("sender"), query.requireAttribute("receiver"), query)));
            }
            case "w:pay request":
                return null;
            case "w:pay wallet": // a new wallet, under the id the phone gives it
                if (walletBalance != null || paymentAccounts.isEmpty()) {
                    throw new Refusal(409, "conflict");
                }
                walletId = query.requireAttribute("credential-id");
                walletBalance = java.math.BigDecimal.ZERO;
                ProtocolNode[] all = paymentMethods();
                return one(new ProtocolNode("account", null, all[all.length - 1]));
            case "w:pay remove": { // the methods left
                String removed = query.requireAttribute("credential-id");
                if (removed.equals(walletId)) {
                    walletBalance = null;
                    walletId = null;
                } else {
                    String bank = linkedBank(query);
                    paymentAccounts.remove(bank);
                    upiPins.remove(bank);
                    linkedAccounts.remove(bank);
                    defaultBank = bank.equals(defaultBank) ? null : defaultBank;
                }
                return one(new ProtocolNode("account", null, paymentMethods()));
            }
            case "w:pay default": { // all the methods, this bank the default
                String bank = linkedBank(query);
                defaultBank = "1".equals(query.requireAttribute("default")) ? bank : bank.equals(defaultBank) ? null : defaultBank;
                return one(new ProtocolNode("account", null, paymentMethods()));
            }
            case "w:pay upi":
                return one(new ProtocolNode("upi", null, upi(type, query)));
            case "w:pay transaction":
                String[] transaction = transactions.get(query.requireAttribute("id"));
                if (transaction == null) {
                    throw new Refusal(404, "item-not-found");
                }
                return one(node("transaction", "id", query.requireAttribute("id"), "status", transaction[0], "ts", transaction[1], "verif-url", transaction[2]));
            default:
                // What the client sends the linked browser (answers, acks, receipts) is kept for it.
                if ("w:web".equals(xmlns) || "receipt".equals(xmlns)) {
                    toBrowser.add(query);
                    return null;
                }
                throw new Refusal(501, "feature-not-implemented");
        }
    }

    // What the client sent the linked browser so far, oldest first.
    public synchronized List<ProtocolNode> toBrowser() {
        return new ArrayList<>(toBrowser);
    }

    // A page of limit products after the cursor (the index of the previous page's end).
    private ProtocolNode catalog(ProtocolNode query) throws Refusal, ProtocolException {
        List<String[]> products = catalogs.get(query.requireAttribute("jid"));
        if (products == null) {
            throw new Refusal(404, "item-not-found");
        }
        int start = query.getAttribute("after", 0);
        int end = Math.min(products.size(), start + query.getAttribute("limit", 10));
        List<ProtocolNode> page = new ArrayList<>();
        for (String[] product : products.subList(Math.min(start, end), end)) {
            page.add(new ProtocolNode("product", null, text("id", product[0]), text("description", product[1]),
                    new ProtocolNode("original_pic", null, text("url", product[2]))));
        }
        page.add(new ProtocolNode("page_info", null, text("has_next_page", Boolean.toString(end < products.size())), text("end_cursor", Integer.toString(end))));
        return new ProtocolNode("product_catalog", null, page.toArray(new ProtocolNode[0]));
    }

    private ProtocolNode[] twoFactor(String type, ProtocolNode query) throws Refusal {
        if ("get".equals(type)) {
            List<ProtocolNode> set = new ArrayList<>();
            if (twoFactorCode != null) {
                set.add(new ProtocolNode("code", null));
            }
            if (twoFactorEmail != null) {
                set.add(new ProtocolNode("email", null));
            }
            return one(new ProtocolNode("2fa", null, set.toArray(new ProtocolNode[0])));
        }
        String code = text(query.getChild("code"));
        String email = text(query.getChild("email"));
        // A code is six digits; an empty one turns the two-step check off, and the e-mail with it.
        if (code != null && !code.isEmpty() && !code.matches("[0-9]{6}")) {
            throw new Refusal(400, "bad-request");
        }
        if (email != null && !email.isEmpty() && email.indexOf('@') < 1) {
            throw new Refusal(400, "bad-request");
        }
        if (code != null) {
            twoFactorCode = code.isEmpty() ? null : code;
        }
        if (email != null || twoFactorCode == null) {
            twoFactorEmail = email == null || email.isEmpty() || twoFactorCode == null ? null : email;
        }
        return null;
    }

    private ProtocolNode identityList(ProtocolNode query) throws ProtocolException {
        List<ProtocolNode> users = new ArrayList<>();
        for (ProtocolNode user : query.getChildren("user")) {
            String jid = user.requireAttribute("jid");
            byte[] identity = identities.get(jid);
            users.add(identity == null
                    ? new ProtocolNode("user", ProtocolNode.attrs("jid", jid), node("error", "code", "404"))
                    : new ProtocolNode("user", ProtocolNode.attrs("jid", jid), new ProtocolNode("identity", null, identity), new ProtocolNode("type", null, new byte[]{5})));
        }
        return new ProtocolNode("list", null, users.toArray(new ProtocolNode[0]));
    }

    // The about text a user shows to the others (the contacts' sync answers it).
    public synchronized void setAbout(String jid, String text) {
        abouts.put(jid, text);
    }

    private ProtocolNode usync(ProtocolNode query) throws ProtocolException {
        List<ProtocolNode> users = new ArrayList<>();
        ProtocolNode asked = query.getChild("query");
        if (asked != null && asked.getChild("contact") != null) {
            // The contacts' sync: "in" for a number with an account, then its about text.
            for (ProtocolNode user : ProtocolNode.requireNode(query.getChild("list")).getChildren("user")) {
                String jid = user.requireAttribute("jid");
                boolean in = features.containsKey(jid);
                ProtocolNode contact = node("contact", "type", in ? "in" : "out");
                users.add(in && abouts.containsKey(jid)
                        ? new ProtocolNode("user", ProtocolNode.attrs("jid", jid), contact, new ProtocolNode("status", null, abouts.get(jid).getBytes(java.nio.charset.StandardCharsets.UTF_8)))
                        : new ProtocolNode("user", ProtocolNode.attrs("jid", jid), contact));
            }
            return new ProtocolNode("usync", null, new ProtocolNode("list", null, users.toArray(new ProtocolNode[0])));
        }
        for (ProtocolNode user : ProtocolNode.requireNode(query.getChild("list")).getChildren("user")) {
            String jid = user.requireAttribute("jid");
            Map<String, String> map = features.get(jid);
            if (map == null) {
                users.add(node("user", "jid", jid));
                continue;
            }
            List<ProtocolNode> list = new ArrayList<>();
            for (Map.Entry<String, String> feature : map.entrySet()) {
                list.add(node(feature.getKey(), "value", feature.getValue()));
            }
            users.add(new ProtocolNode("user", ProtocolNode.attrs("jid", jid), new ProtocolNode("feature", null, list.toArray(new ProtocolNode[0]))));
        }
        return new ProtocolNode("usync", null,
                new ProtocolNode("result", null, new ProtocolNode("feature", null)),
                new ProtocolNode("list", null, users.toArray(new ProtocolNode[0])));
    }

    // A set answers the categories it set; a value other than all, contacts, none is refused
    // for its category alone.
    private ProtocolNode privacy(String type, ProtocolNode query) throws ProtocolException {
        Map<String, String> answer = new LinkedHashMap<>();
        if ("set".equals(type)) {
            for (ProtocolNode category : query.getChildren("category")) {
                String value = category.requireAttribute("value");
                if (PRIVACY_VALUES.contains(value)) {
                    privacy.put(category.requireAttribute("name"), value);
                }
                answer.put(category.requireAttribute("name"), PRIVACY_VALUES.contains(value) ? value : null);
            }
        } else {
            answer.putAll(privacy);
        }
        List<ProtocolNode> categories = new ArrayList<>();
        for (Map.Entry<String, String> entry : answer.entrySet()) {
            categories.add(entry.getValue() != null
                    ? node("category", "name", entry.getKey(), "value", entry.getValue())
                    : new ProtocolNode("category", ProtocolNode.attrs("name", entry.getKey(), "value", "error"), node("error", "code", "400")));
        }
        return new ProtocolNode("privacy", null, categories.toArray(new ProtocolNode[0]));
    }

    // A get answers the current picture, or no picture when the client holds the current id.
    private ProtocolNode[] picture(String jid, ProtocolNode query) throws Refusal {
        if (query.content != null) {
            String id = Integer.toString(++counter);
            pictures.put(jid, new Object[]{id, query.content});
            return one(node("picture", "id", id));
        }
        Object[] picture = pictures.get(jid);
        if (picture == null) {
            throw new Refusal(404, "item-not-found");
        }
        if (picture[0].equals(query.getAttribute("id", null))) {
            return null;
        }
        return one(new ProtocolNode("picture", ProtocolNode.attrs("id", (String) picture[0], "type", query.getAttribute("type", "image"), "url", "https://media.invalid/pp/" + picture[0]), (byte[]) picture[1]));
    }

    // The client creates a group: participants without an account are refused with 404.
    private ProtocolNode[] create(String account, ProtocolNode query) throws Refusal, ProtocolException {
        List<String> added = new ArrayList<>();
        List<ProtocolNode> refused = new ArrayList<>();
        for (ProtocolNode participant : query.getChildren("participant")) {
            String jid = participant.requireAttribute("jid");
            if (features.containsKey(jid)) {
                added.add(jid);
            } else {
                refused.add(node("participant", "jid", jid, "error", "404"));
            }
        }
        String jid = createGroup(account, query.requireAttribute("subject"), added.toArray(new String[0]));
        ProtocolNode[] group = group(account, "get", jid, node("query"));
        List<ProtocolNode> participants = new ArrayList<>(group[0].getChildren("participant"));
        participants.addAll(refused);
        return one(new ProtocolNode("group", group[0].attributes, participants.toArray(new ProtocolNode[0])));
    }

    private ProtocolNode[] group(String account, String type, String to, ProtocolNode query) throws Refusal, ProtocolException {
        if ("invite".equals(query.tag) && query.getAttribute("code", null) != null) {
            for (Map.Entry<String, Group> entry : groups.entrySet()) {
                // A get shows the invite's group; a set joins it.
                if (query.getAttribute("code", null).equals(entry.getValue().inviteCode)) {
                    if ("get".equals(type)) {
                        return one(node("group", "jid", entry.getKey(), "subject", entry.getValue().subject));
                    }
                    entry.getValue().participants.put(account, null);
                    return one(node("group", "jid", entry.getKey()));
                }
            }
            throw new Refusal(404, "item-not-found");
        }
        if ("leave".equals(query.tag)) {
            to = ProtocolNode.requireNode(query.getChild("group")).requireAttribute("id");
        }
        Group group = groups.get(to);
        if (group == null) {
            throw new Refusal(404, "item-not-found");
        }
        if (!group.participants.containsKey(account)) {
            throw new Refusal(401, "not-authorized");
        }
        String role = group.participants.get(account);
        switch (query.tag) {
            case "leave":
                group.participants.remove(account);
                return null;
            case "subject":
                group.subject = query.getString();
                group.subjectTime = System.currentTimeMillis() / 1000;
                return null;
            case "invite":
                if (role == null) {
                    throw new Refusal(401, "not-authorized");
                }
                if ("set".equals(type) || group.inviteCode == null) {
                    group.inviteCode = "inv" + Integer.toHexString(to.hashCode() ^ ++counter);
                }
                return one(node("invite", "code", group.inviteCode));
            default:
                ProtocolNode[] participants = new ProtocolNode[group.participants.size()];
                int i = 0;
                for (Map.Entry<String, String> participant : group.participants.entrySet()) {
                    participants[i++] = node("participant", "jid", participant.getKey(), "type", participant.getValue());
                }
                String id = to.substring(0, to.indexOf('@'));
                return one(new ProtocolNode("group", ProtocolNode.attrs("id", id, "creator", group.creator, "creation", Long.toString(group.creation),
                        "subject", group.subject, "s_t", Long.toString(group.subjectTime), "s_o", group.creator, "type", "group"), participants));
        }
    }
}
