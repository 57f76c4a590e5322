/*
 * Gathers the string keys, action names, datagrid prefixes, numeric data-check codes and message
 * texts shared across the webapp as public static final fields, with no methods or state. Because
 * every field is a compile-time constant, Java inlines the values into the classes that read them,
 * so changing one here only takes effect after those classes are recompiled too.
 */
package com.alnolix.webappl.common;

public class Constants {
    public static final String USER_KEY = "user";
    public static final String ERROR_KEY = "errors";
    public static final String KEY_DATEFROM = "datefrom";
    public static final String KEY_DATETO = "dateto";
    public static final String KEY_DATETO_REAL = "datetoreal";
    public static final String KEY_APPL_PATH = "applpath";
    public static final String KEY_ROOT_PATH = "rootpath";
    /**
     * KEY_ANY holds the text "-1" while KEY_ANY_STRING holds "ANY"; they are different strings, so
     * a comparison against one never matches the other.
     */
    public static final String KEY_ANY = "-1";
    public static final String KEY_ANY_STRING = "ANY";
    public static final String NOT_FOUND_KEY = "_not_found_";
    public static final String ERROR = "_error_";
    public static final String NOERROR = "_noerror_";
    public static final String KEY_ERROR = "error";
    public static final String INFO_MESSAGE = "message";
    public static final String KEY_CLOSE = "close";

 // ACTIONS
    public static final String ACTION = "action";
    public static final String ACTION_INIT = "init";
    public static final String ACTION_NEW = "new";
    public static final String ACTION_EDIT = "edit";
    public static final String ACTION_SUBMIT = "submit";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_CANCEL = "cancel";
    public static final String ACTION_RESET = "reset";
    public static final String ACTION_REFRESH = "refresh";
    
    /**
     * Each ACTION_DATAGRID_*_PREFIX value that also appears among the DATAGRID SETTINGS prefixes
     * below, such as "_sort" and "_pager", is the identical string, so code cannot tell which of
     * the two constants produced it.
     */
    public static final String ACTION_DATAGRID_SORT_PREFIX = "_sort";
    public static final String ACTION_DATAGRID_PAGER_PREFIX = "_pager";
    public static final String ACTION_DATAGRID_EXTEND_PREFIX = "_extend";
    public static final String ACTION_DATAGRID_CLICK_PREFIX = "_click";
    public static final String ACTION_DATAGRID_DBLCLICK_PREFIX = "_dblclick";
    public static final String ACTION_DATAGRID_REFRESH_PREFIX = "_refresh";

    public static final String REFERER = "REFERER";

 // PAGER
    public static final int PAGE_NUMBER = 11;
    
 // DATAGRID SETTINGS
    public static final int SELECT_ROWS_UNLIMITED = -1;
    public static final int SELECT_FIRST_ROW_ONLY = 1;
    /**
     * The row-limit values are ints, while DEFAULT_ROWS_PER_PAGE and DEFAULT_DATAGRID_MAX_PAGE are
     * Strings, so a caller needs Integer.parseInt to get 10 or 100 as numbers.
     */
    public static final String DEFAULT_ROWS_PER_PAGE = "10";
    public static final String DATAGRID_SORT_PREFIX = "_sort";
    /**
     * "_sort" is itself a prefix of "_sortorder", so a startsWith test for DATAGRID_SORT_PREFIX
     * also matches sort-order names; testing the longer prefix first keeps them apart.
     */
    public static final String DATAGRID_SORTORDER_PREFIX = "_sortorder";
    public static final String DATAGRID_PAGER_PREFIX = "_pager";
    public static final String DATAGRID_SELECTED_PREFIX = "_selected";
    public static final String DATAGRID_KEY_PREFIX = "_key";
    public static final String COLUMN_COLORIZE = "_COLORIZE_";
    
    public static final String COMMA_DRAWING_AREA = "x";
    
    /* Constants related to filtered data processing */
    public static final int DATA_IS_NOT_UNIQUE = 10001;
    /**
     * The seven codes run from 10001 to 10007 with no gaps or repeats, so each value stands for a
     * single check result.
     */
    public static final int DATA_IS_EMPTY = 10002;
    public static final int DATA_IS_NOT_NUMERIC = 10003;
    public static final int DATA_LENGTH_IS_SMALLER = 10004;
    public static final int DATA_LENGTH_IS_GREATER = 10005;
    public static final int DATA_IS_NOT_ALFA = 10006;
    public static final int DATA_IS_NOT_ALFA_NUMERIC = 10007;

    /* Constants for Exceptions */
    
    public static final String KEY_APPLICATION_CORE = "core";

    public static final String EXCEPTION_SEARCH_CONDITIONS_ARE_EMPTY = "Please, fill search conditions.";
    /**
     * Texts starting with a space are tails meant to follow a field name: "Amount" +
     * EXCEPTION_IS_NOT_NUMERIC gives "Amount contains not numeric values. Not allowed."
     */
    public static final String EXCEPTION_IS_NOT_NUMERIC = " contains not numeric values. Not allowed.";
    public static final String EXCEPTION_IS_NOT_MONEY = " is not suit money definition.";
    public static final String EXCEPTION_DATE_INCORRECT = "Incorrect Date Format.";
    public static final String EXCEPTION_ROWS_PER_PAGE_IS_EMPTY = "Please, define rows per page value.";
    public static final String EXCEPTION_NOT_POSITIVE = " is not positive. Not allowed.";
    public static final String EXCEPTION_GROUP_NAME_IS_EMPTY = "Please, define group name.";
    public static final String EXCEPTION_GROUP_DESCR_IS_EMPTY = "Please, define group description.";
    public static final String EXCEPTION_USER_NAME_IS_EMPTY = "Please, define user name.";
    public static final String EXCEPTION_USER_LOGIN_IS_EMPTY = "Please, define user login.";
    public static final String EXCEPTION_PASSWD_IS_EMPTY = "Please, define not empty password.";
    public static final String EXCEPTION_CONFIRMATION_FAILED = "Please, confirm your password correctly.";
    public static final String EXCEPTION_PASSWORD_INCORRECT = "Incorrect password.";
    public static final String EXCEPTION_USER_ALREADY_EXISTS = "The user already exists. Please, define another login.";
    public static final String EXCEPTION_GROUP_ALREADY_EXISTS = "The group already exists. Please, define another name.";
    
    /* Constants for Security / Validation works */
    
    public static final String SESSION_ID = "sessionID";
    public static final String VALIDATED = "validated";
    public static final String VALID = "valid";
    public static final String NOT_CHECKED = "not_chacked";
    public static final String INVALID = "invalid";
    
    public static final String DEFAULT_DATAGRID_MAX_PAGE = "100";
    public static final String DATA_EXPIRED = "Data is expired.";
}
