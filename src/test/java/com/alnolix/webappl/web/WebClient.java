package com.alnolix.webappl.web;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * A browser session with the application that the build started for the integration tests. It
 * keeps the session cookie and leaves redirects to follow().
 */
public class WebClient {
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	private final String base = "http://localhost:" + System.getProperty("it.port", "8080") + "/webappl/";

	private HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	public HttpResponse<String> get(String path) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(base + path)));
	}

	/** Posts a form given as name, value, name, value ... */
	public HttpResponse<String> post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], UTF_8))
					.append('=').append(URLEncoder.encode(form[i + 1], UTF_8));
		}
		return send(HttpRequest.newBuilder(URI.create(base + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())));
	}

	/** Follows a redirect as a browser does. */
	public HttpResponse<String> follow(HttpResponse<String> redirect) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(redirect.headers().firstValue("Location").orElseThrow())));
	}

	/** The value of the grid's hidden key field, to page through its result set. */
	public static String gridKey(String page) {
		String field = "name=\"Dtg_key\" value=\"";
		int start = page.indexOf(field) + field.length();
		return page.substring(start, page.indexOf('"', start));
	}
}
