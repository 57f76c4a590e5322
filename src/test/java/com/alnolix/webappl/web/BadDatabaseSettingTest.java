/*
 * Checks what happens when the database password is wrong. The first request to an action must
 * redirect to the error page with the database message, and the application must stay not started.
 * The request is a dynamic proxy that answers getRequestURI and returns null for every other call.
 */
package com.alnolix.webappl.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnolix.webappl.web.actions.TestAction;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;

public class BadDatabaseSettingTest {
	@Test
	public void theFirstRequestEndsOnTheErrorPageWithTheDatabaseMessage() throws Exception {
		// the bundle leaves the password out, so this one is taken
		System.setProperty(ApplicationProperties.DB_PASSWD, "wrong");
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {HttpServletRequest.class},
				(proxy, method, args) -> "getRequestURI".equals(method.getName()) ? "/webappl/test.do" : null);

		ActionForward forward = new TestAction().execute(new ActionMapping(), null, request, null);

		assertTrue(forward.getRedirect());
		assertTrue(forward.getPath(), forward.getPath().startsWith("/error.do?error="));
		// The path carries the message URL-encoded, so it is decoded before the text is searched.
		assertTrue(forward.getPath(), URLDecoder.decode(forward.getPath(), StandardCharsets.UTF_8).contains("Wrong user name or password"));
		assertFalse(ApplicationStartUp.getInstance().isStarted());
	}
}
