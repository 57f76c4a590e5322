/*
 * Another DBException subtype adding no state; both constructors pass an optional message through.
 */
package com.alnolix.webappl.db;

public class ConnectionFailedException extends DBException {
    public ConnectionFailedException() {
        super();
    }

    public ConnectionFailedException( String msg ) {
        super( msg );
    }
}
