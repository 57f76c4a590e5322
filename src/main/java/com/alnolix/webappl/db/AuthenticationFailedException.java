/*
 * A DBException subtype with no added state, constructed with or without a message.
 */
package com.alnolix.webappl.db;

public class AuthenticationFailedException extends DBException {
    public AuthenticationFailedException() {
        super();
    }

    public AuthenticationFailedException( String msg ) {
        super( msg );
    }
}
