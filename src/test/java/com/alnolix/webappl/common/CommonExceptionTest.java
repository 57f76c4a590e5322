/*
 * Checks that the short message of CommonException is the text after the last colon, leading space
 * included. With no colon it is the whole message, and the full message is always kept unchanged.
 */
package com.alnolix.webappl.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonExceptionTest {
	@Test
	public void shortMessageIsTheTextAfterTheLastColon() {
		assertEquals(" Not allowed.", new CommonException("User.dropUser: admin: Not allowed.").getShortErrorMessage());
		assertEquals("Data is expired.", new CommonException("Data is expired.").getShortErrorMessage());
		assertEquals("A.b: bad", new CommonException("A.b: bad").getErrorMessage());
	}
}
