package videocloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the video cloud server that the SDK (com.welriro.videocloudsdk) talks XML over HTTP
 * to, which cannot be had here: its session, customer, camera, event, subscription and
 * push-registration services, the media server and the servers.xml listing. It runs in-process on
 * a 127.0.0.1 port, keeps all state in memory and answers each request class of the SDK at the
 * method and path that class uses, with the tags that class reads. The camera stand-in calls
 * (addCamera, addUnownedCamera, setCameraOnline, postEvent, installFirmware) play the part of a
 * camera device.
 *
 * Layout under baseUrl(): servers.xml, vcs/ (sessions, customers, events, subscriptions),
 * dms/ (cameras), mp/ (snapshots and event video), ams/ (push registrations).
 *
 * Camera-list format, this server's choice (GET dms/customer/{cid}/camera):
 * <cameras><camera><cameraId>ID</cameraId><cameraName>URL-encoded name</cameraName>
 * <cameraType>type</cameraType><status>online|offline</status></camera>...</cameras>
 */
public class VideoCloudServer {

	public static final String PARTNER_ID = "1007";
	public static final String API_KEY = "local-api-key";

	private static final String XML = "application/xml; charset=UTF-8";
	private static final String SUCCESS = "<response><status>success</status></response>";
	private static final String FAILURE = "<response><status>failure</status></response>";
	private static final String BASIC = "vcs.test.basic";
	// id, name, maxDataToStore (MB), viewPeriod, marktosavelimit, maxStorageTime, pricePerMonth
	private static final String[][] PRODUCTS = {
			{ BASIC, "Basic", "1024", "1", "10", "1", "0.0" },
			{ "vcs.test.pro", "Pro", "5120", "7", "50", "7", "4.99" },
			{ "vcs.test.premium", "Premium", "20480", "30", "200", "30", "9.99" } };

	private static class Customer {
		String id, email, password, temporaryPassword, name, lastName;
		Map<String, String> devices = new LinkedHashMap<String, String>();
	}

	private static class Camera {
		String id, customerId, plan = BASIC, expiryDate = "";
		boolean online;
		Integer imageStreamInterval;
		Map<String, String> metadata = new LinkedHashMap<String, String>();
		Map<String, String> configuration = new LinkedHashMap<String, String>();
	}

	private static class Event {
		String id, customerId, cameraId, type, time, state = "UNSAVED", errorCode = "0";
	}

	private static class Session {
		String secret, customerId;
	}

	private static class Reply extends RuntimeException {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(int status, String xml) {
			this(status, XML, xml.getBytes(StandardCharsets.UTF_8));
		}
	}

	private HttpServer _http;
	private String _baseUrl;
	private int _nextId = 1001;
	private byte[] _still;
	private final Map<String, Customer> _customers = new LinkedHashMap<String, Customer>();
	private final Map<String, Session> _sessions = new HashMap<String, Session>();
	private final Map<String, Camera> _cameras = new LinkedHashMap<String, Camera>();
	private final Map<String, Event> _events = new LinkedHashMap<String, Event>();
	private final Map<String, String> _tokens = new HashMap<String, String>();
	// cameras on the network that belong to no account: id to name
	private final Map<String, String> _unowned = new HashMap<String, String>();

	public static VideoCloudServer start() {
		try {
			VideoCloudServer server = new VideoCloudServer();
			server._http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			server._http.createContext("/", server::_handle);
			server._http.start();
			server._baseUrl = "http://127.0.0.1:" + server._http.getAddress().getPort() + "/";
			return server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		_http.stop(0);
	}

	public String baseUrl() {
		return _baseUrl;
	}

	public String serverListUrl() {
		return _baseUrl + "servers.xml";
	}

	public String vcsUrl() {
		return _baseUrl + "vcs/";
	}

	public String dmsUrl() {
		return _baseUrl + "dms/";
	}

	public String mpUrl() {
		return _baseUrl + "mp/";
	}

	public String amsUrl() {
		return _baseUrl + "ams/";
	}

	// ---- seeding and camera stand-in ----

	/** Registers a customer as RegisterCustomer does and returns the customer id. */
	public synchronized String registerCustomer(String email, String password, String firstName, String lastName) {
		if (_customerByEmail(email) != null)
			throw new IllegalArgumentException("email already registered: " + email);
		Customer customer = new Customer();
		customer.id = "" + _nextId++;
		customer.email = email;
		customer.password = password;
		customer.name = firstName;
		customer.lastName = lastName;
		_customers.put(customer.id, customer);
		return customer.id;
	}

	/** The temporary password issued by the last ResetPassword for this email, or null. */
	public synchronized String temporaryPassword(String email) {
		Customer customer = _customerByEmail(email);
		return customer == null ? null : customer.temporaryPassword;
	}

	/** Issues an add-camera token for the customer, as GetAddCameraToken does. */
	public synchronized String addCameraToken(String customerId) {
		String token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		_tokens.put(token, customerId);
		return token;
	}

	/**
	 * A camera joins the account that issued the token and comes online; returns that customer id,
	 * or null when the token is unknown. A token is used once.
	 */
	public synchronized String addCamera(String token, String cameraId, String cameraName) {
		String customerId = _tokens.remove(token);
		if (customerId != null)
			_join(customerId, cameraId, cameraName, true);
		return customerId;
	}

	/** As addCamera, the camera having joined the wireless network ssid: its details then name it. */
	public synchronized String addCamera(String token, String cameraId, String cameraName, String ssid) {
		String customerId = addCamera(token, cameraId, cameraName);
		if (customerId != null) {
			_cameras.get(cameraId).metadata.put("ssid", ssid);
			_cameras.get(cameraId).metadata.put("connectionType", "wireless");
		}
		return customerId;
	}

	/**
	 * A camera that is up and known to this server but belongs to no account, as one that is new or
	 * was removed from its account; UpdatePairInfo pairs it by its id.
	 */
	public synchronized void addUnownedCamera(String cameraId, String cameraName) {
		_unowned.put(cameraId, cameraName);
	}

	public synchronized void setCameraOnline(String cameraId, boolean online) {
		_cameras.get(cameraId).online = online;
	}

	/** A camera setting as the app last saved it (configuration, else metadata), or null. */
	public synchronized String cameraSetting(String cameraId, String name) {
		Camera camera = _cameras.get(cameraId);
		return camera.configuration.containsKey(name) ? camera.configuration.get(name) : camera.metadata.get(name);
	}

	/** A newer firmware is released for the camera: its details offer the upgrade. */
	public synchronized void releaseFirmware(String cameraId, String version) {
		_cameras.get(cameraId).metadata.put("version", version);
	}

	/** The camera, restarted after an upgrade, runs the latest firmware. */
	public synchronized void installFirmware(String cameraId) {
		Camera camera = _cameras.get(cameraId);
		camera.metadata.put("firmwareVersion", camera.metadata.get("version"));
	}

	/** Ids of the customer's cameras, in the order they joined. */
	public synchronized List<String> cameraIds(String customerId) {
		List<String> ids = new ArrayList<String>();
		for (Camera camera : _cameras.values())
			if (camera.customerId.equals(customerId))
				ids.add(camera.id);
		return ids;
	}

	/**
	 * The camera records an event whose clip the server did not take, with the error code the
	 * event then carries (e.g. 403, upload limit of the day reached); returns the event id.
	 */
	public synchronized String postEvent(String cameraId, String eventType, String errorCode) {
		String eventId = postEvent(cameraId, eventType);
		_events.get(eventId).errorCode = errorCode;
		return eventId;
	}

	/** The camera records an event now (UTC) and returns the event id. */
	public synchronized String postEvent(String cameraId, String eventType) {
		Camera camera = _cameras.get(cameraId);
		Event event = new Event();
		event.id = "" + _nextId++;
		event.customerId = camera.customerId;
		event.cameraId = cameraId;
		event.type = eventType;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		event.time = format.format(new Date());
		_events.put(event.id, event);
		return event.id;
	}

	/** The event's state: UNSAVED as recorded, then as ChangeEventState set it (SAVED, DELETED...). */
	public synchronized String eventState(String eventId) {
		return _events.get(eventId).state;
	}

	/** Push registrations of the customer: device id to push token. */
	public synchronized Map<String, String> pushRegistrations(String customerId) {
		return new LinkedHashMap<String, String>(_customers.get(customerId).devices);
	}

	// ---- HTTP ----

	private void _handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> query = new HashMap<String, String>();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			if (rawQuery != null)
				for (String pair : rawQuery.split("&"))
					query.put(pair.split("=", 2)[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
			reply = _route(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring(1),
					query, body, exchange.getRequestHeaders().getFirst("sessionKey"));
		} catch (Reply r) {
			reply = r;
		} catch (Exception e) {
			reply = new Reply(400, FAILURE);
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		exchange.getResponseBody().write(reply.body);
		exchange.close();
	}

	private synchronized Reply _route(String route, Map<String, String> query, String body, String sessionKey)
			throws Exception {
		Matcher m;
		if (route.equals("GET servers.xml"))
			return _xml(_serversXml());
		if (route.equals("POST vcs/session/")) {
			Document doc = _parse(body);
			if (!PARTNER_ID.equals(_text(doc, "partnerId")) || !API_KEY.equals(_text(doc, "apiKey")))
				throw new Reply(401, FAILURE);
			String key = UUID.randomUUID().toString();
			Session session = new Session();
			session.secret = UUID.randomUUID().toString();
			_sessions.put(key, session);
			return _xml("<session><sessionKey>" + key + "</sessionKey><sessionSecret>" + session.secret
					+ "</sessionSecret></session>");
		}
		// event media: the video player and ShareEventVideo fetch these without session headers
		if ((m = _match(route, "GET mp/event/([^/]+)/(playlist.m3u8|segment([01]).ts|thumb.jpg)")) != null) {
			if (!_events.containsKey(m.group(1)))
				throw new Reply(404, FAILURE);
			if (m.group(2).equals("thumb.jpg"))
				return new Reply(200, "image/jpeg", _still());
			// the clip: two 5 s segments
			String media = mpUrl() + "event/" + m.group(1) + "/";
			if (m.group(2).equals("playlist.m3u8"))
				return new Reply(200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-VERSION:3\n"
						+ "#EXT-X-TARGETDURATION:5\n#EXTINF:5.0,\n" + media + "segment0.ts\n#EXTINF:5.0,\n" + media
						+ "segment1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
			// one MPEG-TS null packet, its continuity counter telling the segments apart
			byte[] segment = new byte[188];
			Arrays.fill(segment, (byte) 0xFF);
			segment[0] = 0x47;
			segment[1] = 0x1F;
			segment[3] = (byte) (0x10 + Integer.parseInt(m.group(3)));
			return new Reply(200, "video/mp2t", segment);
		}

		Session session = sessionKey == null ? null : _sessions.get(sessionKey);
		if (session == null)
			throw new Reply(401, FAILURE);

		// sessions and customers
		if (route.equals("DELETE vcs/session/")) {
			_sessions.remove(sessionKey);
			return _xml(SUCCESS);
		}
		if (route.equals("POST vcs/customer/")) {
			Document doc = _parse(body);
			if (_customerByEmail(_text(doc, "email")) != null)
				throw new Reply(409, FAILURE);
			registerCustomer(_text(doc, "email"), _text(doc, "password"), _text(doc, "name"), _text(doc, "lastName"));
			return _xml(SUCCESS);
		}
		if (route.equals("POST vcs/customer/login/")) {
			Document doc = _parse(body);
			Customer customer = _customerByEmail(_text(doc, "email"));
			String password = URLDecoder.decode(_text(doc, "password"), "UTF-8");
			if (customer == null || !_passwordMatches(customer, password))
				throw new Reply(401, FAILURE);
			session.customerId = customer.id;
			return _xml("<customer><id>" + customer.id + "</id><name>" + _esc(customer.name) + "</name><lastName>"
					+ _esc(customer.lastName) + "</lastName><status>success</status></customer>");
		}
		if ((m = _match(route, "GET vcs/customer/forgotPassword/(.+)")) != null) {
			Customer customer = _customerByEmail(m.group(1));
			if (customer == null)
				throw new Reply(400, FAILURE);
			customer.temporaryPassword = UUID.randomUUID().toString().substring(0, 8);
			return _xml(SUCCESS);
		}
		if ((m = _match(route, "GET vcs/customer/([^/]+)")) != null) {
			Customer customer = _own(session, m.group(1));
			return _xml("<customer><id>" + customer.id + "</id><name>" + _esc(customer.name) + "</name><lastName>"
					+ _esc(customer.lastName) + "</lastName><email>" + _esc(customer.email) + "</email></customer>");
		}
		if ((m = _match(route, "PUT vcs/customer/([^/]+)")) != null) {
			// UpdateName and UpdatePassword share this URL; the new password comes URL-encoded
			Customer customer = _own(session, m.group(1));
			Document doc = _parse(body);
			if (!_passwordMatches(customer, _text(doc, "originalPassword")))
				throw new Reply(403, FAILURE);
			if (_text(doc, "password") != null) {
				customer.password = URLDecoder.decode(_text(doc, "password"), "UTF-8");
				customer.temporaryPassword = null;
			}
			if (_text(doc, "name") != null) {
				customer.name = _text(doc, "name");
				customer.lastName = _text(doc, "lastName");
			}
			return _xml(SUCCESS);
		}

		// subscriptions and products
		if ((m = _match(route, "GET vcs/customer/([^/]+)/subscription")) != null) {
			_own(session, m.group(1));
			StringBuilder xml = new StringBuilder("<subscriptions>");
			for (Camera camera : _cameras.values())
				if (camera.customerId.equals(m.group(1)))
					xml.append(_subscriptionXml(camera));
			return _xml(xml + "</subscriptions>");
		}
		if ((m = _match(route, "(GET|POST|DELETE) vcs/customer/([^/]+)/camera/([^/]+)/subscription")) != null) {
			Camera camera = _camera(session, m.group(2), m.group(3));
			if (m.group(1).equals("POST")) {
				String productId = _text(_parse(body), "productId");
				if (_product(productId) == null)
					throw new Reply(400, FAILURE);
				// No store stands behind this server to verify a receipt with, so no paid plan is
				// ever granted: only the free plan can be chosen.
				if (Float.parseFloat(_product(productId)[6]) > 0)
					throw new Reply(402, FAILURE);
				camera.plan = productId;
				camera.expiryDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000L));
			} else if (m.group(1).equals("DELETE")) {
				camera.plan = BASIC;
				camera.expiryDate = "";
				return _xml(SUCCESS);
			}
			return _xml(_subscriptionXml(camera));
		}
		if (route.equals("GET vcs/product")) {
			StringBuilder xml = new StringBuilder("<products>");
			for (String[] product : PRODUCTS)
				xml.append(_productXml(product));
			return _xml(xml + "</products>");
		}
		if ((m = _match(route, "GET vcs/product/(.+)")) != null) {
			String[] product = _product(m.group(1));
			if (product == null)
				throw new Reply(404, FAILURE);
			return _xml(_productXml(product));
		}

		// events
		if (route.equals("GET vcs/event")) {
			_own(session, query.get("customerId"));
			String from = query.get("date") == null ? "" : query.get("date") + "T" + query.getOrDefault("time", "00:00:00");
			String to = query.get("toDate") == null ? "~" : query.get("toDate") + "T" + query.getOrDefault("toTime", "23:59:59");
			List<Event> found = new ArrayList<Event>();
			for (Event event : _events.values())
				if (event.customerId.equals(session.customerId) && !event.state.equals("DELETED")
						&& (query.get("cameraId") == null || event.cameraId.equals(query.get("cameraId")))
						&& event.time.compareTo(from) >= 0 && event.time.substring(0, 19).compareTo(to) <= 0)
					found.add(0, event);
			int count = query.get("count") == null ? 10 : Integer.parseInt(query.get("count"));
			int first = Integer.parseInt(query.get("pageNo")) * count;
			StringBuilder xml = new StringBuilder("<events><totalCount>" + found.size() + "</totalCount>");
			for (Event event : found.subList(Math.min(first, found.size()), Math.min(first + count, found.size())))
				xml.append(_eventXml(event));
			return _xml(xml + "</events>");
		}
		if ((m = _match(route, "GET vcs/event/([^/]+)")) != null)
			return _xml(_eventXml(_event(session, m.group(1))));
		if ((m = _match(route, "PUT vcs/event/([^/]+)/state")) != null) {
			Event event = _event(session, m.group(1));
			String state = _text(_parse(body), "state");
			if (state == null || state.isEmpty())
				throw new Reply(400, FAILURE);
			event.state = state;
			return _xml(SUCCESS);
		}

		// cameras
		if ((m = _match(route, "GET dms/customer/([^/]+)/camera")) != null) {
			_own(session, m.group(1));
			StringBuilder xml = new StringBuilder("<cameras>");
			for (Camera camera : _cameras.values())
				if (camera.customerId.equals(m.group(1)))
					xml.append("<camera><cameraId>" + _esc(camera.id) + "</cameraId><cameraName>" + _name(camera)
							+ "</cameraName><cameraType>" + _esc(camera.metadata.get("cameraType"))
							+ "</cameraType><status>" + (camera.online ? "online" : "offline") + "</status></camera>");
			return _xml(xml + "</cameras>");
		}
		if ((m = _match(route, "GET dms/customer/([^/]+)/token")) != null) {
			_own(session, m.group(1));
			return _xml("<cameraToken><token>" + addCameraToken(m.group(1)) + "</token></cameraToken>");
		}
		if ((m = _match(route, "POST dms/camera/([^/]+)/pair/info")) != null) {
			Document doc = _parse(body);
			String customerId = _own(session, _text(doc, "customerId")).id;
			if (!customerId.equals(_tokens.remove(_text(doc, "cameraToken"))))
				throw new Reply(400, FAILURE);
			// only a camera that belongs to no account can be paired; being up, it joins online
			if (!_unowned.containsKey(m.group(1)))
				throw new Reply(404, FAILURE);
			_join(customerId, m.group(1), _unowned.remove(m.group(1)), true);
			return _xml(SUCCESS);
		}
		if ((m = _match(route, "(GET|DELETE) dms/customer/([^/]+)/camera/([^/]+)")) != null) {
			Camera camera = _camera(session, m.group(2), m.group(3));
			if (m.group(1).equals("DELETE")) {
				_cameras.remove(camera.id);
				return _xml(SUCCESS);
			}
			StringBuilder xml = new StringBuilder("<camera><cameraId>" + _esc(camera.id) + "</cameraId><status>"
					+ (camera.online ? "online" : "offline") + "</status>");
			// metadata "version" is the latest firmware for the camera, "firmwareVersion" the one it runs
			boolean update = !camera.metadata.get("firmwareVersion").equals(camera.metadata.get("version"));
			xml.append(_tags(camera.metadata, true) + "<hasFirmwareUpdate>" + update + "</hasFirmwareUpdate><url>"
					+ (update ? mpUrl() + "firmware/" + _esc(camera.metadata.get("version")) : "") + "</url>");
			return _xml(xml + "<configuration>" + _tags(camera.configuration, false) + "</configuration></camera>");
		}
		if ((m = _match(route, "GET dms/customer/([^/]+)/camera/([^/]+)/metadata")) != null)
			return _xml("<metadata>" + _tags(_camera(session, m.group(1), m.group(2)).metadata, true) + "</metadata>");
		if ((m = _match(route, "POST dms/customer/([^/]+)/camera/([^/]+)/(metadata|configuration)")) != null) {
			// UpdateCameraSettings: each element of the posted document replaces that setting
			Camera camera = _camera(session, m.group(1), m.group(2));
			Map<String, String> settings = m.group(3).equals("metadata") ? camera.metadata : camera.configuration;
			NodeList nodes = _parse(body).getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++)
				if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
					settings.put(nodes.item(i).getNodeName(), nodes.item(i).getNodeName().equals("cameraName")
							? URLDecoder.decode(nodes.item(i).getTextContent().trim(), "UTF-8")
							: nodes.item(i).getTextContent().trim());
			return _xml(SUCCESS);
		}
		if ((m = _match(route, "(POST|DELETE) dms/customer/([^/]+)/camera/([^/]+)/imagestream")) != null) {
			Camera camera = _camera(session, m.group(2), m.group(3));
			camera.imageStreamInterval = m.group(1).equals("POST")
					? Integer.valueOf(_text(_parse(body), "interval")) : null;
			return _xml(SUCCESS);
		}
		if ((m = _match(route, "GET mp/customer/([^/]+)/camera/([^/]+)/image.jpg")) != null) {
			_camera(session, m.group(1), m.group(2));
			return new Reply(200, "image/jpeg", _still());
		}

		// push registrations
		if (route.equals("POST ams/notification/subscription")) {
			Document doc = _parse(body);
			Customer customer = _own(session, _text(doc, "customer_id"));
			String device = _text(doc, "id");
			if (_text(doc, "token").equals(customer.devices.get(device)))
				throw new Reply(409, FAILURE);
			customer.devices.put(device, _text(doc, "token"));
			return _xml(SUCCESS);
		}
		if ((m = _match(route, "DELETE ams/notification/subscription/([^/]+)/([^/]+)")) != null) {
			if (_own(session, m.group(1)).devices.remove(m.group(2)) == null)
				throw new Reply(404, FAILURE);
			return _xml(SUCCESS);
		}
		throw new Reply(404, FAILURE);
	}

	// ---- helpers ----

	private void _join(String customerId, String cameraId, String cameraName, boolean online) {
		Camera camera = _cameras.get(cameraId);
		if (camera != null && !camera.customerId.equals(customerId))
			throw new Reply(409, FAILURE);
		if (camera == null) {
			camera = new Camera();
			camera.id = cameraId;
			camera.customerId = customerId;
			String[] metadata = { "cameraName", cameraName, "cameraType", "Cloud Camera", "manufacturer", "Stand-in",
					"firmwareVersion", "1.0", "version", "1.0", "connectionType", "wired", "ssid", "",
					"ipAddr", "127.0.0.1", "macAddr", "00:00:00:00:00:00" };
			for (int i = 0; i < metadata.length; i += 2)
				camera.metadata.put(metadata[i], metadata[i + 1]);
			String[] configuration = { "CameraTamperEnable", "0", "IntrusionEnable", "0", "AudioAlertEnable", "0",
					"alertOffline", "0", "IMGBrightness", "64", "IMGContrast", "64", "IMGDayNightMode", "0",
					"IMGNoiseFilter", "32", "IMGSaturation", "64", "IMGSharpness", "0", "IntrusionArea", "",
					"PeopleMaxHeight", "80", "PeopleMaxWidth", "80", "PeopleMinHeight", "10", "PeopleMinWidth", "10",
					"Sensitivity", "80", "Stream0BitrateValue", "1024", "Stream0Framerate", "15",
					"Stream0Resolution", "720p", "Stream0Flip", "0", "Stream1BitrateValue", "512",
					"Stream1Framerate", "15", "Stream1Resolution", "720p", "Stream1Flip", "0",
					"AudioAlertSensitivity", "3", "PWLED", "0", "EnableABR", "1", "PID", PARTNER_ID,
					"APIKey", API_KEY, "VCSURL", vcsUrl(), "NTPURL", "127.0.0.1", "DMSURL", dmsUrl(), "MPURL", mpUrl(),
					"P2PURL", "127.0.0.1", "P2PPort", "3478", "P2PUsername", "", "P2PPassword", "",
					"EventDelay", "1", "PIREnable", "0", "AlarmInEnable", "0", "FaceDetectorEnable", "0",
					"MotionDetectorEnable", "1", "MotionDirection", "0", "MICEnable", "0", "MICvolume", "70",
					"SPKREnable", "0", "SPKRvolume", "70", "IRledBrightness", "30", "MARMEnable", "0",
					"DSTEnable", "0", "Timezone", "(GMT)Greenwich Mean Time: Dublin, Edinburgh, Lisbon, London" };
			for (int i = 0; i < configuration.length; i += 2)
				camera.configuration.put(configuration[i], configuration[i + 1]);
			_cameras.put(cameraId, camera);
		}
		camera.online = online;
	}

	private Customer _customerByEmail(String email) {
		for (Customer customer : _customers.values())
			if (customer.email.equalsIgnoreCase(email))
				return customer;
		return null;
	}

	/** The password, or the temporary one issued by a reset, opens the account. */
	private static boolean _passwordMatches(Customer customer, String password) {
		return password != null && (password.equals(customer.password) || password.equals(customer.temporaryPassword));
	}

	/** The customer logged in on this session, which must be the one named in the request. */
	private Customer _own(Session session, String customerId) {
		if (session.customerId == null || !session.customerId.equals(customerId))
			throw new Reply(403, FAILURE);
		return _customers.get(customerId);
	}

	private Camera _camera(Session session, String customerId, String cameraId) {
		_own(session, customerId);
		Camera camera = _cameras.get(cameraId);
		if (camera == null || !camera.customerId.equals(customerId))
			throw new Reply(404, FAILURE);
		return camera;
	}

	private Event _event(Session session, String eventId) {
		Event event = _events.get(eventId);
		if (event == null || !event.customerId.equals(session.customerId))
			throw new Reply(404, FAILURE);
		return event;
	}

	private static String[] _product(String productId) {
		for (String[] product : PRODUCTS)
			if (product[0].equals(productId))
				return product;
		return null;
	}

	private String _serversXml() {
		StringBuilder xml = new StringBuilder("<servers>");
		String[] names = { "US", "CHINA", "US_DEV" };
		for (int type = 1; type <= 3; type++)
			xml.append("<server><type>" + type + "</type><name>" + names[type - 1] + "</name><vcsUrl>" + vcsUrl()
					+ "</vcsUrl><dmsUrl>" + dmsUrl() + "</dmsUrl><mpUrl>" + mpUrl() + "</mpUrl><amsUrl>" + amsUrl()
					+ "</amsUrl><websocketUrl>ws://127.0.0.1:" + _http.getAddress().getPort()
					+ "/</websocketUrl><websocketPort>9222</websocketPort><p2pUrl>127.0.0.1</p2pUrl>"
					+ "<p2pPort>3478</p2pPort><p2pUsername/><p2pPassword/><partnerId>" + PARTNER_ID
					+ "</partnerId><apiKey>" + API_KEY + "</apiKey><ntpUrl>127.0.0.1</ntpUrl></server>");
		return xml + "</servers>";
	}

	private String _eventXml(Event event) {
		Camera camera = _cameras.get(event.cameraId);
		String media = mpUrl() + "event/" + event.id + "/";
		return "<event><id>" + event.id + "</id><customerId>" + event.customerId + "</customerId><cameraId>"
				+ _esc(event.cameraId) + "</cameraId><cameraName>"
				+ _esc(camera == null ? event.cameraId : camera.metadata.get("cameraName")) + "</cameraName><eventType>"
				+ _esc(event.type) + "</eventType><eventDateTime>" + event.time + "</eventDateTime><eventRecordTime>"
				+ event.time + "</eventRecordTime><videoUrl>" + media + "playlist.m3u8</videoUrl><thumbURL>" + media
				+ "thumb.jpg</thumbURL><description>" + _esc(event.type) + "</description><isFinalized>true"
				+ "</isFinalized><ErrorCode>" + event.errorCode + "</ErrorCode><state>" + _esc(event.state)
				+ "</state><eventMetadata>"
				+ "<res_height>720</res_height><res_width>1280</res_width><duration>10</duration></eventMetadata></event>";
	}

	/** Each stored clip counts one MB against the plan's storage. */
	private String _subscriptionXml(Camera camera) {
		String[] product = _product(camera.plan);
		int clips = 0;
		for (Event event : _events.values())
			if (event.cameraId.equals(camera.id) && !event.state.equals("DELETED"))
				clips++;
		return "<subscription><cameraId>" + _esc(camera.id) + "</cameraId><subscrriptionPlan>" + product[0]
				+ "</subscrriptionPlan><expiryDate>" + camera.expiryDate + "</expiryDate><maxDataToStore>" + product[2]
				+ "</maxDataToStore><pricePerMonth>" + product[6] + "</pricePerMonth><marktosavelimit>" + product[4]
				+ "</marktosavelimit><totalDataLimitUsed>" + clips + "</totalDataLimitUsed></subscription>";
	}

	private static String _productXml(String[] p) {
		return "<product><id>" + p[0] + "</id><name>" + p[1] + "</name><maxDataToStore>" + p[2]
				+ "</maxDataToStore><viewPeriod>" + p[3] + "</viewPeriod><marktosavelimit>" + p[4]
				+ "</marktosavelimit><maxStorageTime>" + p[5] + "</maxStorageTime><pricePerMonth>" + p[6]
				+ "</pricePerMonth></product>";
	}

	/** Settings as elements; the camera name goes URL-encoded, as VCCamera decodes it. */
	private static String _tags(Map<String, String> settings, boolean metadata) throws Exception {
		StringBuilder xml = new StringBuilder();
		for (Map.Entry<String, String> e : settings.entrySet())
			xml.append("<" + e.getKey() + ">" + (metadata && e.getKey().equals("cameraName")
					? URLEncoder.encode(e.getValue(), "UTF-8") : _esc(e.getValue())) + "</" + e.getKey() + ">");
		return xml.toString();
	}

	private static String _name(Camera camera) throws Exception {
		return URLEncoder.encode(camera.metadata.get("cameraName"), "UTF-8");
	}

	/** A small generated still, served as every snapshot and event thumbnail. */
	private byte[] _still() throws IOException {
		if (_still == null) {
			BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 180; y++)
				for (int x = 0; x < 320; x++)
					image.setRGB(x, y, (x * 255 / 320) << 16 | (y * 255 / 180) << 8 | 0x60);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			_still = out.toByteArray();
		}
		return _still;
	}

	private static Reply _xml(String xml) {
		return new Reply(200, xml);
	}

	private static Matcher _match(String route, String regex) {
		Matcher m = Pattern.compile(regex).matcher(route);
		return m.matches() ? m : null;
	}

	private static Document _parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private static String _text(Document doc, String tag) {
		NodeList nodes = doc.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	private static String _esc(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
