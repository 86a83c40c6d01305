/*
 * Each request body is read whole, and the query's form fields are merged with the body's; a
 * password is dropped from the query, and body fields override query fields of the same name.
 * Multipart bodies go to the upload parser. Any other request is dispatched by the last segment of
 * its path while holding the server's lock, so users, tickets and alerts change one request at a
 * time. Every reply is sent with status 200, and a RuntimeException becomes an "error: " text
 * reply. During an outage, calls outside /desk/ are closed without any reply.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's web service, which can't be reached from here. It serves every host name
 * the app uses (stubs/hosts points them at 127.0.0.1) over HTTPS on port 443, and the alert
 * manager's /am2/ calls over HTTPS on port 8080. It keeps users, tickets, contacts, PINs,
 * uploads and panic alerts in memory and computes each answer from them. The /desk/ calls stand
 * for the service desk: closing a user's ticket, reading what a ticket holds, what the alert
 * manager holds for an IMSI, and an outage during which the app's calls get no answer.
 */
public class AlertServer {

	/** The number the SOS text messages go to, handed out at login as LC. */
	public static final String SMS_GATEWAY = "5550100456";

	private static final String[] ALERT_TYPES = { "SOS", "Medical", "Road Side Assistance", "Other" };
	private static final String[] FREQUENCIES = { "0", "3M", "4M", "6M", "1Y" };
	private static final String[] WEBMAIL = { "gmail.com", "yahoo.com", "hotmail.com", "outlook.com" };
	private static final double NEAR_KM = 5;

	private static boolean started;

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> panicAlerts = new HashMap<String, String>();
	private final Map<String, String> appStatus = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1001;
	private volatile boolean outage;

	static class User {
		String id, fullName, countryCode, mobile, email, password, bloodGroup, frequency, address, city, pin;
		boolean donating;
		double lat, lon;
		boolean located;
		Map<String, String> contacts = new LinkedHashMap<String, String>();
		Ticket ticket;
		List<String> uploads = new ArrayList<String>();
	}

	static class Ticket {
		int alertType;
		boolean open = true;
		List<String> locations = new ArrayList<String>();
	}

	/**
	 * Starts the stand-in once per machine: where another copy already holds the ports, that copy
	 * serves.
	 */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		AlertServer server = new AlertServer();
		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", server::handle);
			https.setExecutor(Executors.newFixedThreadPool(4));
			https.start();
			HttpsServer alertManager = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8080), 50);
			alertManager.setHttpsConfigurator(https.getHttpsConfigurator());
			alertManager.createContext("/am2/", server::handle);
			alertManager.setExecutor(Executors.newFixedThreadPool(2));
			alertManager.start();
		} catch (BindException alreadyServing) {
			// another copy of the stand-in in this JVM serves these ports
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			byte[] body = readAll(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			if (outage && !path.startsWith("/desk/")) {
				exchange.close(); // unreachable: the connection ends with no answer
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), p);
			// A password is taken only from the request body, never from the address.
			p.remove("password");
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				reply = upload(body, type.substring(type.indexOf("boundary=") + 9));
			} else {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
				synchronized (this) {
					reply = answer(path.substring(path.lastIndexOf('/') + 1), p);
				}
			}
		} catch (RuntimeException e) {
			reply = "error: " + e;
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private String answer(String endpoint, Map<String, String> p) {
		switch (endpoint) {
		case "registration_bs.php":
			return register(p);
		case "validatelogin1.php":
			return login(p);
		case "forgotPassword.php":
			return forgotPassword(p);
		case "displayUserDetails.php":
			return userDetails(p);
		case "edit_registration.php":
			return editProfile(p);
		case "donateBlood.php":
			return donate(p);
		case "searchBlood.php":
			return searchBlood(p);
		case "addContact.php":
			return addContacts(p);
		case "addPin.php":
			return addPin(p);
		case "receivepacket.php":
			return receivePacket(p);
		case "outage":
			outage = "1".equals(p.get("on"));
			return "outage " + outage;
		case "closeTicket":
			return closeTicket(p.get("userId"));
		case "ticket":
			return ticket(p.get("userId"));
		case "alertManager":
			return json("alert", panicAlerts.get(p.get("imsi")), "status", appStatus.get(p.get("imsi")));
		case "NewAlert":
		case "CancelAlert":
		case "AppStatusUpdate":
			return alertManager(endpoint, p);
		default:
			return "not found: " + endpoint;
		}
	}

	private String register(Map<String, String> p) {
		String[] required = { "fullName", "countryCode", "mobileNumber", "bloodgrp", "bloodDonationFrequency", "address",
				"corporateUser", "emailID", "city", "password" };
		for (String name : required) {
			if (p.get(name) == null) {
				return "1";
			}
		}
		String email = p.get("emailID");
		String check = checkProfile(p.get("mobileNumber"), p.get("address"), p.get("city"), p.get("bloodDonationFrequency"));
		if (!validEmail(email)) {
			return "2";
		} else if (check != null) {
			return check;
		} else if (!p.get("corporateUser").equals("0") && !p.get("corporateUser").equals("1")) {
			return "5";
		} else if (p.get("corporateUser").equals("1") && isWebmail(email)) {
			return "6";
		} else if (p.get("password").length() < 6 || p.get("password").matches(".*\\s.*")) {
			return "7";
		} else if (byEmail(email) != null) {
			return "8";
		}
		User user = new User();
		user.id = String.valueOf(nextId++);
		user.email = email;
		user.password = p.get("password");
		update(user, p.get("fullName"), p.get("countryCode"), p.get("mobileNumber"), p.get("bloodgrp"),
				p.get("bloodDonationFrequency"), p.get("address"), p.get("city"));
		users.put(user.id, user);
		return "0";
	}

	/** The reply code of the first profile field that is not valid, or null when all are. */
	private String checkProfile(String mobile, String address, String city, String frequency) {
		if (!mobile.matches("[0-9]{6,12}")) {
			return "4";
		} else if (address.trim().isEmpty()) {
			return "9";
		} else if (!city.matches("[\\p{L} .-]*\\p{L}[\\p{L} .-]*")) {
			return "10";
		} else if (!java.util.Arrays.asList(FREQUENCIES).contains(frequency)) {
			return "11";
		}
		return null;
	}

	private void update(User user, String fullName, String countryCode, String mobile, String bloodGroup, String frequency,
			String address, String city) {
		user.fullName = fullName;
		user.countryCode = countryCode;
		user.mobile = mobile;
		user.bloodGroup = bloodGroup;
		user.frequency = frequency;
		user.donating = user.donating || !frequency.equals("0");
		user.address = address;
		user.city = city;
	}

	private String login(Map<String, String> p) {
		User user;
		int refusal;
		if ("1".equals(p.get("defaultflag"))) {
			user = users.get(p.get("userId"));
			refusal = 3;
		} else {
			user = byEmail(p.get("email"));
			if (user != null && !user.password.equals(p.get("password"))) {
				user = null;
			}
			refusal = 0;
		}
		StringBuilder alerts = new StringBuilder("[");
		for (int i = 0; user != null && i < ALERT_TYPES.length; i++) {
			alerts.append(i == 0 ? "" : ",").append(json("alertId", String.valueOf(i + 1), "alert", ALERT_TYPES[i]));
		}
		alerts.append("]");
		String fields = json("status", user == null ? "0" : "1", "reason", user == null ? String.valueOf(refusal) : "-1",
				"userId", user == null ? "" : user.id, "defaultflag", p.get("defaultflag"), "LC", SMS_GATEWAY);
		return fields.substring(0, fields.length() - 1) + ",\"alertTypeData\":" + alerts + "}";
	}

	private String forgotPassword(Map<String, String> p) {
		String email = p.get("emailID");
		String mobile = p.get("mobileNumber");
		if (email == null || mobile == null) {
			return "1";
		} else if (!validEmail(email)) {
			return "2";
		} else if (!mobile.matches("[0-9]{6,12}")) {
			return "3";
		}
		User user = byEmail(email);
		if (user == null || !user.mobile.equals(mobile)) {
			return "4";
		}
		user.password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
		return "0";
	}

	private String userDetails(Map<String, String> p) {
		User user = users.get(p.get("userId"));
		if (user == null) {
			return json("code", "201", "description", "Invalid User. Please try again.");
		}
		String detail = json("full_name", user.fullName, "email_id", user.email, "blood_group", user.bloodGroup, "mobile_no",
				user.mobile, "address", user.address, "company_city", user.city, "blood_donation_frequency", user.frequency,
				"countryCode", user.countryCode);
		return "{\"code\":\"200\",\"description\":\"Success\",\"detail\":[" + detail + "]}";
	}

	private String editProfile(Map<String, String> p) {
		User user = users.get(p.get("userId"));
		String[] required = { "fullName", "countryCode", "mobileNumber", "bloodgrp", "address", "bloodDonationFrequency", "city" };
		for (String name : required) {
			if (p.get(name) == null) {
				return "1";
			}
		}
		if (user == null) {
			return "1";
		}
		String check = checkProfile(p.get("mobileNumber"), p.get("address"), p.get("city"), p.get("bloodDonationFrequency"));
		if (!p.get("countryCode").matches("\\+?[0-9]{1,3}")) {
			return "3";
		} else if (check != null) {
			return check;
		}
		update(user, p.get("fullName"), p.get("countryCode"), p.get("mobileNumber"), p.get("bloodgrp"),
				p.get("bloodDonationFrequency"), p.get("address"), p.get("city"));
		return "0";
	}

	private String donate(Map<String, String> p) {
		User user = users.get(p.get("userId"));
		if (user == null) {
			return "Invalid User. Please try again.";
		}
		user.donating = true;
		return "0";
	}

	private String searchBlood(Map<String, String> p) {
		User seeker = users.get(p.get("userId"));
		if (seeker == null) {
			return json("code", "201", "description", "Invalid User. Please try again.");
		}
		locate(seeker, parse(p.get("latitude")), parse(p.get("longitude")));
		double lat = seeker.lat;
		double lon = seeker.lon;
		boolean byGroupAndPlace = "1".equals(p.get("searchBloodRequestType"));
		String group = byGroupAndPlace ? p.get("bloodGrp") : seeker.bloodGroup;
		StringBuilder donors = new StringBuilder();
		for (User donor : users.values()) {
			if (donor == seeker || !donor.donating || !donor.bloodGroup.equals(group)) {
				continue;
			}
			double km = donor.located ? distanceKm(lat, lon, donor.lat, donor.lon) : Double.MAX_VALUE;
			boolean sameCity = byGroupAndPlace && donor.city.equalsIgnoreCase(String.valueOf(p.get("city")).trim());
			if (km <= NEAR_KM || sameCity) {
				donors.append(donors.length() == 0 ? "" : ",").append(json("full_name", donor.fullName, "email_id", donor.email,
						"blood_group", donor.bloodGroup, "mobile_no", donor.mobile, "address", donor.address, "company_city",
						donor.city, "user_lat", donor.located ? String.valueOf(donor.lat) : "", "user_long",
						donor.located ? String.valueOf(donor.lon) : "", "distance",
						donor.located ? String.format(Locale.US, "%.2f km", km) : "")); 
			}
		}
		if (donors.length() == 0) {
			return "{\"code\":\"000\",\"description\":\"No donor found\",\"donorDetail\":[]}";
		}
		return "{\"code\":\"200\",\"description\":\"Donors found\",\"donorDetail\":[" + donors + "]}";
	}

	private String addContacts(Map<String, String> p) {
		User user = users.get(p.get("userId"));
		if (user == null) {
			return "2";
		} else if (p.get("KinName1") == null) {
			return "1";
		}
		user.contacts.clear();
		for (Map.Entry<String, String> entry : p.entrySet()) {
			if (entry.getKey().startsWith("Kin")) {
				user.contacts.put(entry.getKey(), entry.getValue());
			}
		}
		return "0";
	}

	private String addPin(Map<String, String> p) {
		if (p.get("userId") == null || p.get("pin") == null) {
			return "1";
		}
		User user = users.get(p.get("userId"));
		if (user == null) {
			return "2";
		} else if (!p.get("pin").matches("[0-9]{4,}")) {
			return "3";
		}
		user.pin = p.get("pin");
		return "0";
	}

	private String receivePacket(Map<String, String> p) {
		User user = users.get(p.get("userId"));
		if (user == null) {
			return packetReply("1", "0", "1");
		}
		int alertType = (int) parse(p.get("alerttype"));
		if (alertType == 0) {
			if (user.ticket == null || !user.ticket.open) {
				return packetReply("0", "0", "-1");
			}
			String[] fixes = String.valueOf(p.get("location")).split(";");
			for (String fix : fixes) {
				user.ticket.locations.add(fix);
			}
			String[] last = fixes[fixes.length - 1].split(",");
			locate(user, parse(last[0]), parse(last.length > 1 ? last[1] : null));
			return packetReply("0", "1", "-1");
		}
		if (user.ticket == null || !user.ticket.open) {
			user.ticket = new Ticket();
		}
		user.ticket.alertType = alertType;
		locate(user, parse(p.get("latitude")), parse(p.get("longitude")));
		user.ticket.locations.add(p.get("latitude") + "," + p.get("longitude"));
		return packetReply("0", "1", "-1");
	}

	private String closeTicket(String userId) {
		User user = users.get(userId);
		if (user == null || user.ticket == null || !user.ticket.open) {
			return "no open ticket";
		}
		user.ticket.open = false;
		return "closed";
	}

	private String ticket(String userId) {
		User user = users.get(userId);
		if (user == null) {
			return "{}";
		}
		Ticket t = user.ticket;
		return "{\"alerttype\":" + (t == null ? -1 : t.alertType) + ",\"open\":" + (t != null && t.open) + ",\"locations\":"
				+ (t == null ? 0 : t.locations.size()) + ",\"uploads\":" + user.uploads.size() + ",\"contacts\":"
				+ json(user.contacts.entrySet().stream().flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue()))
						.toArray(String[]::new)) + ",\"pin\":\"" + user.pin + "\"}";
	}

	private String upload(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String userId = null;
		String file = null;
		for (String part : text.split("--" + boundary)) {
			int gap = part.indexOf("\r\n\r\n");
			if (gap < 0) {
				continue;
			}
			String head = part.substring(0, gap);
			String value = part.substring(gap + 4, Math.max(gap + 4, part.length() - 2));
			if (head.contains("name=\"userId\"")) {
				userId = value;
			} else if (head.contains("name=\"file\"")) {
				file = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") + " (" + value.length() + " bytes)";
			}
		}
		synchronized (this) {
			User user = users.get(userId);
			if (user == null || file == null) {
				return "upload refused";
			}
			user.uploads.add(file);
			return "uploaded " + file;
		}
	}

	/** The alert manager's calls, by IMSI: a panic alert is recorded, a cancel closes it. */
	private String alertManager(String call, Map<String, String> p) {
		String imsi = p.get("imsi");
		if (imsi == null || imsi.isEmpty()) {
			return status("205", "SIM is not authorised");
		} else if (call.equals("NewAlert")) {
			panicAlerts.put(imsi, p.get("lat") + "," + p.get("long"));
			return status("200", "Alert received");
		} else if (call.equals("CancelAlert")) {
			return panicAlerts.remove(imsi) == null ? status("201", "No open alert to cancel")
					: status("200", "Alert cancelled");
		}
		appStatus.put(imsi, p.get("event"));
		return status("200", "Status " + p.get("event") + " recorded");
	}

	private static String status(String code, String description) {
		return "<?xml version=\"1.0\"?><Response><Status code=\"" + code + "\" description=\"" + description
				+ "\"/></Response>";
	}

	private static String packetReply(String status, String sendNextPacket, String error) {
		return json("status", status, "sendnextpacket", sendNextPacket, "error", error);
	}

	private void locate(User user, double lat, double lon) {
		if (lat != 0 || lon != 0) {
			user.lat = lat;
			user.lon = lon;
			user.located = true;
		}
	}

	private User byEmail(String email) {
		for (User user : users.values()) {
			if (user.email.equalsIgnoreCase(String.valueOf(email))) {
				return user;
			}
		}
		return null;
	}

	private static boolean validEmail(String email) {
		return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private static boolean isWebmail(String email) {
		return java.util.Arrays.asList(WEBMAIL).contains(email.substring(email.indexOf('@') + 1).toLowerCase(Locale.US));
	}

	private static double parse(String number) {
		try {
			return Double.parseDouble(number);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String json(String... pairs) {
		StringBuilder out = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			out.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"")
					.append(String.valueOf(pairs[i + 1]).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return out.append('}').toString();
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (IOException | IllegalArgumentException e) {
					into.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
