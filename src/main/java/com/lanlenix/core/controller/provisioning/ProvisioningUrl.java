package com.lanlenix.core.controller.provisioning;

/**
 * Represents a "provisioning url", which is an Internet-style
 * url suitable for use with web browsers and HTTP clients.
 * <p>
 * The provisioning url specifies a TruId resource located at an HTTPS host.
 * The format is as follows:
 * <pre>
 *   url = [ scheme "://" ] host [ ":" port ] [ file ] [ "?" query]
 *   query = parameter { ";" parameter }
 *   parameter = "u" "=" urlEncodedUsername | "ac" "=" urlEncodedActivationCode
 * </pre>
 * <p>
 * The following symbols represent literal characters in the grammar:
 * <pre>
 *   scheme = "https" | "truid"
 *   u = "u"
 *   ac = "ac"
 * </pre>
 * <p>
 * The following optional components are allowed:
 * <pre>
 *   port = integer in the range 0..65535
 *   username = url-encoded string
 *   activationCode = url-encoded string
 * </pre>
 * Multiple parameters can be specified in a provisioning URL by separating
 * them with the semicolon (';') character.
 * <p>
 * A provisioning url may have an implicit scheme.  If the user specifies
 * a url that is missing its scheme or port, the missing components will
 * be filled in with default values.
 * <p>
 * The effective provisioning url generally has this form:
 * <pre>
 *   "https://" + host + (port == 443 ? "" : ":" + port) + file +
 *       ("?u=" + username + ";ac=" activationCode + ";")
 * </pre>
 * The portion of the url excluding the scheme and the query string is called
 * the "host url".
 * For example, a path of "/portal/main" might be
 * extended to "/portal/main?u=joe_bob;ac=secr3t;".
 * </p>
 */
public class ProvisioningUrl {

	private static final String SCHEME_HTTPS = "https";
	private static final String SCHEME_TRUID = "truid";
	private static final int HTTPS_STANDARD_PORT = 443;
	private static final String QUERY_USERNAME = "u";
	private static final String QUERY_ACTIVATION_CODE = "ac";
	private static final String DSKPP_PATH = "/dskpp/post";
	
	private static final int STATE_SCHEME = 0;
	private static final int STATE_HOST = 1;
	private static final int STATE_PORT = 2;
	private static final int STATE_FILE = 3;
	private static final int STATE_QUERY = 4;

	/**
	 * Defaults stay when the url omits scheme or port, e.g. "host.example" gives https on 443.
	 */
	private String scheme = SCHEME_HTTPS;
	private String host;
	private int port = HTTPS_STANDARD_PORT;
	private String file;
	
	private String username;
	private String activationCode;

	private String encodedUsername;
	private String encodedActivationCode;
	
	/**
	 * Next parse step; parseOptionals moves it by which separator it finds first.
	 */
	private int state;
	
	/**
	 * Parses a provisioning URL.
	 * 
	 * @param url the provisioning URL
	 */
	public ProvisioningUrl(String url) throws ProvisioningUrlException {
		parseURL(url);
		ensureValid();
	}
	
	/**
	 * Parses a provisioning URL and sets the username and activation code.
	 * 
	 * @param url the provisioning URL
	 * @param username the username or null if none
	 * @param activationCode the activation code, or null if not used for the protocol
	 */
	public ProvisioningUrl(String url, String username, String activationCode)
			throws ProvisioningUrlException {
		// Parsed query values are overwritten only by non-null arguments, and the stored encoded
		// form comes from URLEncoderDecoder.
		parseURL(url);
		
		if (username != null) {
			this.username = username;
			encodedUsername = URLEncoderDecoder.encode(username);
		}
		
		if (activationCode != null) {
			this.activationCode = activationCode;
			encodedActivationCode = URLEncoderDecoder.encode(activationCode);
		}
		
		ensureValid();
	}

	/**
	 * Return the username, if any.
	 * @return the username, or null if none
	 */
	public String getUsername() {
		return username;
	}
	
	/**
	 * Return the activation code, if any.
	 * @return the activation code, or null if none.
	 */
	public String getActivationCode() {
		return activationCode;
	}
	
	/**
	 * Gets the truid: URL corresponding to the complete provisioning URL.
	 * @return the truid: URL
	 */
	public String getTruIdUrl() {
		return buildURL(SCHEME_TRUID, host, port, file, encodedUsername, encodedActivationCode);
	}

	/**
	 * Gets the HTTPS URL corresponding to the complete provisioning URL.
	 * @return the HTTPS URL
	 */
	public String getHttpsUrl() {
		return buildURL(SCHEME_HTTPS, host, port, file, encodedUsername, encodedActivationCode);
	}
	
	/**
	 * Gets the HTTPS URL corresponding to the provisioning URL
	 * concatenated with the specified path.  If both the file part ends
	 * and the suffix starts with a '/' character, one of them is dropped.
	 * If neither has one, a '/' is inserted.
	 * <p>
	 * Example: For provisioning url = "https://host.example/ti/",
	 * the suffix "foo" yields "https://host.example/ti/foo".
	 * </p>
	 * @return the HTTPS URL
	 */
	public String getHttpsUrl(String suffix) {
		StringBuffer url = new StringBuffer();
		if (file != null) {
			url.append(file);
		}
		
		// Joins with exactly one slash: "/ti" + "foo" gives "/ti/foo", "/ti/" + "/foo" gives
		// "/ti/foo".
		if (suffix != null) {
			if (file != null
					&& !file.endsWith("/") && !suffix.startsWith("/")) {
				url.append("/");
			}
			if (file != null 
					&& file.endsWith("/") && suffix.startsWith("/")) {
				suffix = suffix.substring(1);
			}
			
			url.append(suffix);
		}
		
		return buildURL(SCHEME_HTTPS, host, port, url.toString(),
				encodedUsername, encodedActivationCode);
	}
	
	/**
	 * Gets the HTTPS URL corresponding to the protocol endpoint of this
	 * provisioning URL, without query parameters.
	 * @return the HTTPS URL
	 */
	public String getDskppUrl() {
		// Fixed endpoint path; the parsed file and query parameters are ignored.
		return buildURL(SCHEME_HTTPS, host, port, DSKPP_PATH, null, null);
	}

	/**
	 * Gets the provisioning URL without its scheme and query string.
	 * @return the host, port and file part of the provisioning URL
	 */
	public String getHostUrl() {
		return buildURL(null, host, port, file, null, null);
	}
	
	/**
	 * Gets the semicolon-separated query string with the
	 * 'u' and 'ac' query parameters, if any, without the leading '?'.
	 * @return the query parameter string, or null if there are no parameters
	 */
	public String getQueryString() {
		if (encodedUsername == null && encodedActivationCode == null) {
			return null;
		}
		
		StringBuffer result = new StringBuffer();
		if (encodedUsername != null) {
			result.append(QUERY_USERNAME);
			result.append("=");
			result.append(encodedUsername);
			result.append(";");
		}
		
		if (encodedActivationCode != null) {
			result.append(QUERY_ACTIVATION_CODE);
			result.append("=");
			result.append(encodedActivationCode);
			result.append(";");
		}
		
		return result.toString();
	}
	
	/**
	 * Equality and hashCode also build on getHttpsUrl, so two urls are equal when their https
	 * forms match even if one was written as truid.
	 */
	@Override
	public String toString() {
		return getHttpsUrl();
	}
	
	private void ensureValid() throws ProvisioningUrlException {
		if (! (SCHEME_HTTPS.equals(scheme) || SCHEME_TRUID.equals(scheme))) {
			throw new ProvisioningUrlException("Expected 'https' or 'truid' scheme.");
		}
		
		if (host == null || host.length() == 0) {
			throw new ProvisioningUrlException("invalid url; no host");
		}
		
		// Parsing accepts any int, including negatives like "-1", so the range is checked here.
		if (port < 0 || port > 65535) {
			throw new ProvisioningUrlException("invalid url; port not in range");
		}
	}
	
	private static String buildURL(String scheme, String host, int port, String file, String encodedUsername, String encodedActivationCode) {
		if (host == null) {
			throw new NullPointerException("host");
		}
		
		StringBuffer url = new StringBuffer();
		if (scheme != null) { 
			url.append(scheme);
			url.append("://");
		}
		url.append(host);
		
		if (port > 0 && ! isSchemeStandardPort(scheme, port)) {
			url.append(':');
			url.append(port);
		}
		
		// Always starts the path with '/', e.g. file "ti" gives "h/ti" and null gives "h/".
		if (file == null || file.length() == 0 || ! file.startsWith("/")) {
			url.append('/');
		}
		if (file != null) {
			url.append(file);
		}
		if (encodedUsername != null || encodedActivationCode != null) {
			url.append('?');
			if (encodedUsername != null) {
				url.append(QUERY_USERNAME);
				url.append('=');
				url.append(encodedUsername);
				url.append(';');
			}
			if (encodedActivationCode != null) {
				url.append(QUERY_ACTIVATION_CODE);
				url.append('=');
				url.append(encodedActivationCode);
				url.append(';');
			}
		}
		return url.toString();
	}
	
	private static boolean isSchemeStandardPort(String scheme, int port) {
		// TODO Add support for other schemes and standard ports.
		return (scheme == null || SCHEME_HTTPS.equals(scheme))
				&& HTTPS_STANDARD_PORT == port;
	}

	/**
	 * A state machine over the remaining text; each step consumes a prefix until nothing is left,
	 * so trailing parts may be absent.
	 */
	private void parseURL(String url) throws ProvisioningUrlException {
		if (url == null) {
			throw new ProvisioningUrlException("url is null");
		}
		
		// State is reset because parseURL runs from each constructor on a fresh object.
		url = url.trim();
		String[] parts;
		
		state = STATE_SCHEME;
		while (url.length() > 0) {
			switch (state) {
			case STATE_SCHEME:
				// Without "://" the whole input stays and is read as host, keeping the https
				// default.
				parts = splitFirst(url, "://");
				if (parts != null) {
					scheme = parts[0].toLowerCase();
					url = parts[1];
				}
				state = STATE_HOST;
				break;
				
			case STATE_HOST:
				// ':' leads to the port, '/' to the file, '?' to the query
				parts = parseOptionals(url, ":/?", STATE_PORT);
				host = parts[0];
				url = parts[1];
				break;
				
			case STATE_PORT:
				// A '/' ends the port before a '?', moving to STATE_FILE or STATE_QUERY.
				parts = parseOptionals(url, "/?", STATE_FILE);
				try {
					port = Integer.parseInt(parts[0]);
				} catch (NumberFormatException ex) {
					throw new ProvisioningUrlException("invalid port; expected integer");
				}
				url = parts[1];
				break;
				
			case STATE_FILE:
				// With no '?', the rest is the file and the state stays STATE_FILE; the loop ends
				// because the rest is empty.
				parts = parseOptionals(url, "?", STATE_QUERY);
				file = parts[0];
				url = parts[1];
				break;

			case STATE_QUERY:
				// Each parameter runs to the next ';'; an empty trailing part ends the loop.
				parts = parseOptionals(url, ";", STATE_QUERY);
				parseQuery(parts[0]);
				url = parts[1];
				break;
			}
		}
	}
	
	/**
	 * An empty segment such as ";;" or a part without '=' throws; unknown keys are ignored.
	 */
	private void parseQuery(String query) throws ProvisioningUrlException {
		if (query.indexOf('?') >= 0) {
			throw new ProvisioningUrlException("unexpected ? character in query parameter");
		}
		String[] parts = splitFirst(query, "=");
		if (parts == null) {
			throw new ProvisioningUrlException("unexpected query");
		}
		// A repeated key keeps the last value.
		if (QUERY_USERNAME.equals(parts[0])) {
			encodedUsername = parts[1];
			username = URLEncoderDecoder.decode(parts[1]);
		} else if (QUERY_ACTIVATION_CODE.equals(parts[0])) {
			encodedActivationCode = parts[1];
			activationCode = URLEncoderDecoder.decode(parts[1]);
		}
	}
	
	/**
	 * Splits at the earliest of the given separators in the url, and
	 * sets the next state to the base state plus that separator's index.
	 */
	private String[] parseOptionals(String url, String optionals, int baseState) {
		String[] result = new String[] { url, "" };
		for (int i = 0; i < optionals.length(); i++) {
			String[] parts = splitFirst(url, String.valueOf(optionals.charAt(i)));
			// A shorter head means the separator comes earlier in the url.
			if (parts != null && parts[0].length() < result[0].length()) {
				state = baseState + i;
				result = parts;
			}
		}
		return result;
	}
	
	/**
	 * Returns null when absent; otherwise the text before and after the first match, separator
	 * removed.
	 */
	private static String[] splitFirst(String str, String split) {
		int idx = str.indexOf(split);
		if (idx >= 0) {
			return new String[] {
					str.substring(0, idx),
					str.substring(idx + split.length()) };
		}
		return null;
	}
	
	@Override
	public int hashCode() {
		return getHttpsUrl().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj == this || obj != null && getClass() == obj.getClass() && getHttpsUrl().equals(((ProvisioningUrl)obj).getHttpsUrl());
	}
}
