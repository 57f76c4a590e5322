package com.alnolix.webappl.db;

import com.alnolix.webappl.common.CommonException;

/******************************************************************************/
//	CLASS NAME  	: DBException.java
//	PACKAGE NAME 	: com.alnolix.webappl.db
//==============================================================================
// Description: Exception thrown out by DB classes methods
//
//********************************************************************************************
//	Constructor(s)
//********************************************************************************************
//	public DBException();
//	public DBException(String s);
//********************************************************************************************
/******************************************************************************/

public class DBException extends CommonException 
{
	/**
	 * Carries only a message. DB classes fold the cause's toString() into the text, so no cause
	 * chain is kept.
	 */
	public DBException()
	{
		super();
	}
	
	public DBException(String s)
	{
		super(s);
	}
}
