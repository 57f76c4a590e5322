package com.alnolix.webappl.blogic;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.common.Constants;
import com.alnolix.webappl.db.CustomResultSet;
import com.alnolix.webappl.db.DBClient;
import com.alnolix.webappl.db.DBDataObject;
import com.alnolix.webappl.db.DBTransaction;

public class User {

  //logging
  private static Logger logger = Logger.getLogger(User.class.getName());


  //user service types constants
  public static final String SRV_USER_TYPE_USER  = "1";
  public static final String SRV_USER_TYPE_GROUP = "2";


  /**
   * Doubles single quotes so that the value can be placed in an SQL string literal.
   * @param value String
   * @return String
   */
  private static String escape(String value) {
    return value == null ? null : value.replace("'", "''");
  }


  /**
   * Parses a numeric id so that it can be placed in an SQL statement.
   * @param value String
   * @return String
   * @throws BLogicException if the value is not a number
   */
  private static String number(String value) throws BLogicException {
    try {
      return String.valueOf(Long.parseLong(value));
    }
    catch (NumberFormatException e) {
      throw new BLogicException("Invalid id: " + value);
    }
  }


  //*** USERS **************************************************************************
  /**
   * Reads users.
   * @param groupId String
   * @param sessionID String
   * @param action String
   * @param pagesize int
   */
  public static CustomResultSet getUsers(String groupId, String sessionID,
                                         String action, int pagesize) throws BLogicException {
    CustomResultSet rs = null;
    StringBuffer query = new StringBuffer();
    query.append("SELECT ");
    query.append(" web_users.id, web_users.name, web_users.login");
    query.append(" FROM ");
    query.append(" web_users");
    if (!"".equals(groupId))
      query.append(" , web_user_group");
    if (!"".equals(groupId)) {
      query.append(" WHERE web_user_group.group_id =  " + number(groupId));
      query.append(" AND web_user_group.user_id =  web_users.id");
    }
    query.append(" ORDER BY web_users.id");

    //assemble the query to find out the resultset size
    StringBuffer sizequery = new StringBuffer();
    sizequery.append("SELECT ");
    sizequery.append(" count(web_users.id) as RSLT");
    sizequery.append(" FROM ");
    sizequery.append(" web_users");
    if (!"".equals(groupId))
      sizequery.append(" , web_user_group");
    if (!"".equals(groupId)) {
      sizequery.append(" WHERE web_user_group.group_id =  " + number(groupId));
      sizequery.append(" AND web_user_group.user_id =  web_users.id");
    }

    try {
      rs = new CustomResultSet(query.toString(), sizequery.toString(),
                               sessionID, action, pagesize);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.getUsers:\n" + e.toString());
      throw new BLogicException("User.getUsers: " + e.toString());
    }

    return rs;
  }




  /**
   * Reads a user.
   * @param userId String
   * @param sessionID String
   * @throws BLogicException
   * @return DBDataObject
   */
  public static DBDataObject getUser(String userId, String sessionID)
      throws BLogicException {
    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT ");

    strSQL.append(" id, name, login");
    strSQL.append(" FROM ");
    strSQL.append(" web_users");
    strSQL.append(" WHERE id =  " + number(userId));

    try {
      logger.fine("sessionID: " + sessionID
                  + " User.getUser query: " + strSQL.toString());
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.getUser:\n" + e.toString());
      throw new BLogicException("User.getUser: " + e.toString());
    }

    return dbdo;
  }




  /**
   * Finds if the user is authorized to execute an option.
   * @param user_id String
   * @param srv_id String
   * @param sessionID String
   * @return boolean
   */
  public static boolean isAuthorised(String user_id, String srv_id, String sessionID)
      throws BLogicException {

    boolean authorised = false;

    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();

    //try if the user is authorized to perform the option
    strSQL.append("SELECT ");
    strSQL.append(" id");
    strSQL.append(" FROM ");
    strSQL.append(" web_srv_user");
    strSQL.append(" WHERE srv_id = " + number(srv_id));
    strSQL.append(" AND user_id = " + number(user_id));
    strSQL.append(" AND type = 1");

    try {
      logger.fine("sessionID: " + sessionID
                  + " User.isAuthorised query: " + strSQL.toString());
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);
      if (dbdo.getRecordsCount() > 0) {
        authorised = true; //the user is authorised
      }
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.isAuthorised:\n" + e.toString());
      throw new BLogicException("User.isAuthorised: " + e.toString());
    }

    if(!authorised) {//if the user is not authorised directly, try to find groups
      //try if the user belong to a group which is authorized to perform the option
      strSQL = new StringBuffer();
      strSQL.append("SELECT ");
      strSQL.append(" web_srv_user.id");
      strSQL.append(" FROM ");
      strSQL.append(" web_srv_user, web_user_group");
      strSQL.append(" WHERE web_user_group.user_id = " + number(user_id));
      strSQL.append(" AND web_user_group.group_id = web_srv_user.user_id");
      strSQL.append(" AND web_srv_user.srv_id = " + number(srv_id));
      strSQL.append(" AND web_srv_user.type = 2");

      try {
        logger.fine("sessionID: " + sessionID
                    + " User.isAuthorised query: " + strSQL.toString());
        dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);

        if (dbdo.getRecordsCount() > 0) {
          authorised = true; //the user is authorised
        }
      }
      catch (Exception e) {
        logger.severe("sessionID: " + sessionID
                      + " User.isAuthorised:\n" + e.toString());
        throw new BLogicException("User.isAuthorised: " + e.toString());
      }
    }

    return authorised;
  }




  /**
   * Authenticates a user. Returns the db record of the user; if the user
   * is not authenticated, the returned object holds no records.
   * @param login String
   * @param passwd String
   * @param sessionID String
   * @throws BLogicException
   * @return DBDataObject
   */
  public static DBDataObject authenticate(String login, String passwd,
                                          String sessionID)
      throws BLogicException {
    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT ");

    strSQL.append(" id, name, login");
    strSQL.append(" FROM ");
    strSQL.append(" web_users");
    strSQL.append(" WHERE login = '" + escape(login) + "'");
    strSQL.append(" AND passwd = '" + escape(passwd) + "'");

    try {
      logger.fine("sessionID: " + sessionID
                  + " User.authenticate login: " + login);
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.authenticate:\n" + e.toString());
      throw new BLogicException("User.authenticate: " + e.toString());
    }

    return dbdo;
  }

  //*** GROUPS *****************************************************************************




  /**
   * Reads user groups.
   * @return DBDataObject
   */
  public static DBDataObject getUserGroups(String userid, String sessionID)
      throws BLogicException {
    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT ");

    strSQL.append(" web_groups.id as group_id, web_groups.name, web_user_group.id, web_groups.descr");
    strSQL.append(" FROM ");
    strSQL.append(" web_groups, web_user_group");
    strSQL.append(" WHERE web_user_group.user_id = " + number(userid));
    strSQL.append(" AND web_user_group.group_id = web_groups.id");
    strSQL.append(" ORDER BY web_user_group.id");

    try {
      logger.fine("sessionID: " + sessionID
                  + " User.getUserGroups query: " + strSQL.toString());
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_ROWS_UNLIMITED);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.getUserGroups:\n" + e.toString());
      throw new BLogicException("User.getUserGroups: " + e.toString());
    }

    return dbdo;
  }




  /**
   * Reads the services of a user or a group.
   * @return DBDataObject
   */
  public static DBDataObject getUserServices(String id, String type, String sessionID)
      throws BLogicException {
    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT ");

    strSQL.append(" web_srv.id as srv_id, web_srv.srv_name, web_srv.srv_descr");
    strSQL.append(" FROM ");
    strSQL.append(" web_srv, web_srv_user");
    strSQL.append(" WHERE web_srv_user.user_id = " + number(id));
    strSQL.append(" AND web_srv_user.type = " + number(type));
    strSQL.append(" AND web_srv_user.srv_id = web_srv.id");
    strSQL.append(" ORDER BY web_srv.id");

    try {
      logger.fine("sessionID: " + sessionID
                  + " User.getUserServices query: " + strSQL.toString());
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_ROWS_UNLIMITED);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.getUserServices:\n" + e.toString());
      throw new BLogicException("User.getUserServices: " + e.toString());
    }

    return dbdo;
  }




  /**
   * Reads groups.
   * @throws BLogicException
   * @return DBDataObject
   */
  public static DBDataObject getGroups(String sessionID) throws BLogicException {
    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT ");

    strSQL.append(" id, name, descr");
    strSQL.append(" FROM ");
    strSQL.append(" web_groups");
    strSQL.append(" ORDER BY id");

    try {
      logger.fine("sessionID: " + sessionID
                  + " User.getGroups query: " + strSQL.toString());
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_ROWS_UNLIMITED);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.getGroups:\n" + e.toString());
      throw new BLogicException("User.getGroups: " + e.toString());
    }

    return dbdo;
  }




  /**
   * Reads groups.
   * @param sessionID String
   * @param action String
   * @param pagesize int
   * @return CustomResultSet
   */
  public static CustomResultSet getGroups(String sessionID,
                                         String action, int pagesize) throws BLogicException {
    CustomResultSet rs = null;
    StringBuffer query = new StringBuffer();
    query.append("SELECT ");
    query.append(" id, name, descr");
    query.append(" FROM ");
    query.append(" web_groups");
    query.append(" ORDER BY id");

    //assemble the query to find out the resultset size
    StringBuffer sizequery = new StringBuffer();
    sizequery.append("SELECT ");
    sizequery.append(" count(id) as RSLT");
    sizequery.append(" FROM ");
    sizequery.append(" web_groups");

    try {
      rs = new CustomResultSet(query.toString(), sizequery.toString(),
                               sessionID, action, pagesize);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.getGroups:\n" + e.toString());
      throw new BLogicException("User.getGroups: " + e.toString());
    }

    return rs;
  }




  /**
   * Reads a group.
   * @param id String
   * @param sessionID String
   * @throws BLogicException
   * @return DBDataObject
   */
  public static DBDataObject getGroup(String id, String sessionID)
      throws BLogicException {
    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT ");

    strSQL.append(" name, descr");
    strSQL.append(" FROM ");
    strSQL.append(" web_groups");
    strSQL.append(" WHERE id = " + number(id));

    try {
      logger.fine("sessionID: " + sessionID
                  + " User.getGroup query: " + strSQL.toString());
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_ROWS_UNLIMITED);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.getGroup:\n" + e.toString());
      throw new BLogicException("User.getGroup: " + e.toString());
    }

    return dbdo;
  }




  /**
   * Adds a user. First, value of MAX(id) is fetched.
   * @param name String
   * @param login String
   * @param passwd String
   * @param addGroup String[]
   * @param addService String[]
   * @param sessionID String
   * @throws BLogicException
   */
  public static void addUser(String name, String login, String passwd, String[] addGroup, String[] addService, String sessionID)
      throws BLogicException {

    DBTransaction trans = new DBTransaction();
    DBDataObject dbdo = null;

    int id = 1; //user id

    try {

      trans.open(sessionID);

      StringBuffer strSQL = new StringBuffer();
      strSQL.append("SELECT MAX(id) as ID from web_users");
      trans.executeQuery(strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);

      try {
        id = Integer.parseInt(trans.getDataObject().getField(0, "ID")) + 1;
      }
      catch (NumberFormatException e) {}


      strSQL = new StringBuffer();
      strSQL.append("INSERT INTO web_users(id, name, login, passwd)");
      strSQL.append("VALUES(" + id + ", '" + escape(name) + "', "
                    + "'" + escape(login) + "', "
                    + "'" + escape(passwd) + "')");

      trans.executeUpdate(strSQL.toString());


      //assign groups
      if (addGroup != null && addGroup.length > 0) {

        //web_user_group.id is assigned here as MAX(id) + 1
        strSQL = new StringBuffer();
        strSQL.append("SELECT max(id) as MAX_ID from web_user_group");
        trans.executeQuery(strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);
        dbdo = trans.getDataObject();
        int max_id = 1;
        try {
          max_id = Integer.parseInt(dbdo.getField(0, "MAX_ID")) + 1;
        }
        catch (NumberFormatException e) {}

        for (int i = 0; i < addGroup.length; i++) {
          strSQL = new StringBuffer();
          strSQL.append("INSERT INTO web_user_group(id, user_id, group_id) VALUES("
              + max_id + ", "
              + id + ", "
              + number(addGroup[i]) + ")"
              );
          trans.executeUpdate(strSQL.toString());
          max_id++;
        }
      }

      //assign services
      if (addService != null && addService.length > 0) {
        for (int i = 0; i < addService.length; i++) {
          assignService(String.valueOf(id), addService[i], SRV_USER_TYPE_USER, sessionID);
        }
      }


      trans.commit();

    }
    catch (Exception e) {
      trans.rollback();
      logger.severe("sessionID: " + sessionID
                    + " User.addUser:\n" + e.toString());
      throw new BLogicException("User.addUser: " + e.toString());
    }
  }




  /**
   * Drops a user. The 'admin' user cannot be dropped: in that case the
   * transaction is rolled back without any changes and the method raises an error.
   * @param id String
   * @param sessionID String
   * @throws BLogicException
   */
  public static void dropUser(String id, String sessionID)
      throws BLogicException {

    DBTransaction trans = new DBTransaction();
    DBDataObject dbdo = null;
    boolean excpt = false; //set when the exception is raised here, not by the database

    try {

      trans.open(sessionID);

      StringBuffer strSQL = new StringBuffer();
      strSQL.append("SELECT ");
      strSQL.append("* FROM web_users WHERE login = 'admin' AND id = " + number(id));
      trans.executeQuery(strSQL.toString(), Constants.SELECT_ROWS_UNLIMITED);

      dbdo = trans.getDataObject();
      if (dbdo.getRecordsCount() > 0) {
        //do rollback
        trans.rollback();
        logger.severe("sessionID: " + sessionID
                      + " User.dropUser:\nAn attempt to drop 'admin' user. Not allowed.");
        //throw exception
        excpt = true;
        throw new BLogicException("User.dropUser: An attempt to drop 'admin' user. Not allowed.");
      }

      //delete references to the database records concerning the user
      strSQL = new StringBuffer();
      strSQL.append("DELETE FROM web_user_group "
                    + "WHERE user_id = " + number(id)
                    );
      trans.executeUpdate(strSQL.toString());

      strSQL = new StringBuffer();
      strSQL.append("DELETE FROM web_srv_user "
                    + "WHERE user_id = " + number(id)
                    + " AND type = 1"
                    );
      trans.executeUpdate(strSQL.toString());

      //delete the database record concerning the user
      strSQL = new StringBuffer();
      strSQL.append("DELETE FROM web_users WHERE id = " + number(id));
      trans.executeUpdate(strSQL.toString());


      trans.commit();

    }
    catch (Exception e) {
      if(!excpt) { //if the exception was thrown by the database,
        trans.rollback();
        logger.severe("sessionID: " + sessionID
                      + " User.dropUser:\n" + e.toString());
        //we handle the exception and create new BLogicException
        throw new BLogicException("User.dropUser: " + e.toString());
      }
      else { //throw BLogicException
        throw (BLogicException)e;
      }
    }
  }




  /**
   * Saves a user.
   * @param id String
   * @param name String
   * @param login String
   * @param passwd String
   * @param addGroup String[]
   * @param delGroup String[]
   * @param addService String[]
   * @param delService String[]
   * @param sessionID String
   * @throws BLogicException
   */
  public static void saveUser(String id, String name, String login, String passwd, String[] addGroup, String[] delGroup, String[] addService, String[] delService, String sessionID)
      throws BLogicException {

    StringBuffer strSQL = new StringBuffer();
    DBDataObject dbdo = null;
    boolean excpt = false; //set when the exception is raised here, not by the database

    DBTransaction trans = new DBTransaction();
    //find the id of the 'admin' user
    strSQL.append("SELECT id FROM web_users WHERE login = 'admin'");

    try {
      trans.open(sessionID);

      trans.executeQuery(strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);
      dbdo = trans.getDataObject();

      if (number(id).equals(dbdo.getField(0, "ID"))) {
        //throw exception
        logger.severe("sessionID: " + sessionID
                      + " User.saveUser:\nAn attempt to change 'admin' login. Not allowed.");
        excpt = true;
        throw new BLogicException("User.saveUser: An attempt to change 'admin' login. Not allowed.");
      }

      strSQL = new StringBuffer();
      strSQL.append("UPDATE web_users");
      strSQL.append(" SET name = '" + escape(name) + "', ");
      strSQL.append(" login = '" + escape(login) + "'");
      if (!passwd.trim().equals(""))
        strSQL.append(", passwd = '" + escape(passwd) + "'");
      strSQL.append(" WHERE id = " + number(id));

      trans.executeUpdate(strSQL.toString());

      //assign groups
      strSQL = new StringBuffer();
      if (addGroup != null && addGroup.length > 0) {
        strSQL.append("SELECT max(id) as MAX_ID from web_user_group");
        trans.executeQuery(strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);

        dbdo = trans.getDataObject();
        int max_id = 1;
        try {
          max_id = Integer.parseInt(dbdo.getField(0, "MAX_ID")) + 1;
        }
        catch (NumberFormatException e) {}

        for (int i = 0; i < addGroup.length; i++) {
          strSQL = new StringBuffer();
          strSQL.append("INSERT INTO web_user_group(id, user_id, group_id) VALUES("
              + max_id + ", "
              + number(id) + ", "
              + number(addGroup[i]) + ")"
              );
          trans.executeUpdate(strSQL.toString());
          max_id++;
        }
      }

      if (delGroup != null) {
        for (int i = 0; i < delGroup.length; i++) {
          strSQL = new StringBuffer();
          strSQL.append("DELETE FROM web_user_group"
                        + " WHERE user_id = " + number(id)
                        + " AND group_id = " + number(delGroup[i])
                        );
          trans.executeUpdate(strSQL.toString());
        }
      }

      //assign services
      if (addService != null) {
        for (int i = 0; i < addService.length; i++) {
          assignService(id, addService[i], SRV_USER_TYPE_USER, sessionID);
        }
      }

      //remove assignments
      if (delService != null) {
        for (int i = 0; i < delService.length; i++) {
          removeServiceAssign(id, delService[i], SRV_USER_TYPE_USER, sessionID);
        }
      }

      trans.commit();

    }
    catch (Exception e) {
      trans.rollback();
      if(!excpt) {
        logger.severe("sessionID: " + sessionID
                      + " User.saveUser:\n" + e.toString());
        throw new BLogicException("User.saveUser: " + e.toString());
      }
      else {
        throw (BLogicException)e;
      }
    }
  }




  /**
   * Inserts a group. First, value of MAX(id) is fetched.
   * @param name String
   * @param descr String
   * @param addService String[]
   * @param sessionID String
   * @throws BLogicException
   */
  public static void addGroup(String name, String descr, String[] addService, String sessionID)
      throws BLogicException {

    DBTransaction trans = new DBTransaction();

    int id = 1; //group id

    try {

      trans.open(sessionID);

      //get the group id
      StringBuffer strSQL = new StringBuffer();
      strSQL.append("SELECT MAX(id) as ID from web_groups");
      trans.executeQuery(strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);

      try {
        id = Integer.parseInt(trans.getDataObject().getField(0, "ID")) + 1;
      }
      catch (NumberFormatException e) {}

      //insert the group
      strSQL = new StringBuffer();
      strSQL.append("INSERT INTO web_groups(id, name, descr)");
      strSQL.append("VALUES(" + id + ", "
                    + "'" + escape(name) + "', "
                    + "'" + escape(descr) + "')");
      trans.executeUpdate(strSQL.toString());

      //assign services
      if (addService != null && addService.length > 0) {
        for (int i = 0; i < addService.length; i++) {
          assignService(String.valueOf(id), addService[i], SRV_USER_TYPE_GROUP, sessionID);
        }
      }

      trans.commit();

    }
    catch (Exception e) {
      trans.rollback();
      logger.severe("sessionID: " + sessionID
                    + " User.addGroup:\n" + e.toString());
      throw new BLogicException("User.addGroup: " + e.toString());
    }
  }




  /**
   * Saves a group.
   * @param id String
   * @param name String
   * @param descr String
   * @param addService String[]
   * @param delService String[]
   * @param sessionID String
   * @throws BLogicException
   */
  public static void saveGroup(String id, String name, String descr, String[] addService, String[] delService, String sessionID)
      throws BLogicException {

    DBTransaction trans = new DBTransaction();
    StringBuffer strSQL = new StringBuffer();

    strSQL.append("UPDATE web_groups");
    strSQL.append(" SET name = '" + escape(name) + "', descr = '" + escape(descr) + "'");
    strSQL.append(" WHERE id = " + number(id));

    try {
      trans.open(sessionID);

      trans.executeUpdate(strSQL.toString());

      //assign services
      if (addService != null) {
        for (int i = 0; i < addService.length; i++) {
          assignService(id, addService[i], SRV_USER_TYPE_GROUP, sessionID);
        }
      }

      //remove services
      if (delService != null) {
        for (int i = 0; i < delService.length; i++) {
          removeServiceAssign(id, delService[i], SRV_USER_TYPE_GROUP, sessionID);
        }
      }

      trans.commit();

    }
    catch (Exception e) {
      trans.rollback();
      logger.severe("sessionID: " + sessionID
                    + " User.saveGroup:\n" + e.toString());
      throw new BLogicException("User.saveGroup: " + e.toString());
    }
  }




  /**
   * Drops a group.
   * @param id String
   * @param empty_only boolean
   * @param sessionID String
   * @throws BLogicException
   */
  public static void dropGroup(String id, boolean empty_only, String sessionID)
      throws BLogicException {

    DBTransaction trans = new DBTransaction();

    try {

      trans.open(sessionID);

      if (empty_only) {

        //check the group members
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("SELECT count(*) as TOTAL from web_user_group WHERE group_id = " + number(id));
        trans.executeQuery(strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);

        int total = Integer.parseInt(trans.getDataObject().getField(0, "TOTAL"));
        if (total > 0) {
          throw new BLogicException("There are users assigned to this group. Deletion not allowed.");
        }

      }

      //delete references to the database records concerning the group
      StringBuffer strSQL = new StringBuffer();
      strSQL.append("DELETE FROM web_user_group "
                    + "WHERE group_id = " + number(id)
                    );
      trans.executeUpdate(strSQL.toString());

      strSQL = new StringBuffer();
      strSQL.append("DELETE FROM web_srv_user "
                    + "WHERE user_id = " + number(id)
                    + " AND type = 2"
                    );
      trans.executeUpdate(strSQL.toString());

      //delete the database record concerning the group
      strSQL = new StringBuffer();
      strSQL.append("DELETE FROM web_groups WHERE id = " + number(id));
      trans.executeUpdate(strSQL.toString());

      trans.commit();

    }
    catch (Exception e) {
      trans.rollback();
      logger.severe("sessionID: " + sessionID
                    + " User.dropGroup:\n" + e.toString());
      throw new BLogicException("User.dropGroup: " + e.toString());
    }
  }




  //*** MISC *******************************************************************************
  /**
   * Assigns a user to a group. First, the new value of MAX(id) is fetched.
   * @param userid String
   * @param groupid String
   * @param sessionID String
   */
  public static void assignGroup(String userid, String groupid, String sessionID)
      throws BLogicException {

    DBTransaction trans = new DBTransaction();

    try {

      trans.open(sessionID);

      StringBuffer strSQL = new StringBuffer();
      strSQL.append("SELECT MAX(id) as ID from web_user_group");
      trans.executeQuery(strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);

      int id = 1;
      try {
        id = Integer.parseInt(trans.getDataObject().getField(0, "ID")) + 1;
      }
      catch (NumberFormatException e) {}

      strSQL = new StringBuffer();
      strSQL.append("INSERT INTO web_user_group(id, user_id, group_id)");
      strSQL.append("VALUES(" + id + ", " + number(userid) + ", " + number(groupid) + ")");

      trans.executeUpdate(strSQL.toString());

      trans.commit();

    }
    catch (Exception e) {
      trans.rollback();
      logger.severe("sessionID: " + sessionID
                    + " User.assignGroup:\n" + e.toString());
      throw new BLogicException("User.assignGroup: " + e.toString());
    }
  }




  /**
   * Assigns a service to a user or a group (type = 1 - user, 2 - group).
   * First, the new value of MAX(id) is fetched.
   * @param userid String
   * @param serviceid String
   * @param type String
   * @param sessionID String
   * @throws BLogicException
   */
  public static void assignService(String userid, String serviceid, String type, String sessionID)
      throws BLogicException {

    DBTransaction trans = new DBTransaction();

    try {

      trans.open(sessionID);

      StringBuffer strSQL = new StringBuffer();

      int id = 1;
      strSQL.append("SELECT MAX(id) as ID from web_srv_user");
      trans.executeQuery(strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);

      try {
        id = Integer.parseInt( trans.getDataObject().getField(0, "ID") ) + 1;
      }
      catch (NumberFormatException e) {}

      strSQL = new StringBuffer();
      strSQL.append("INSERT INTO web_srv_user(id, srv_id, type, user_id)");
      strSQL.append("VALUES(" + id + ", " + number(serviceid) + ", " + number(type) + ", " + number(userid) + ")");

      trans.executeUpdate(strSQL.toString());

      trans.commit();

    }
    catch (Exception e) {
      trans.rollback();
      logger.severe("sessionID: " + sessionID
                    + " User.assignService:\n" + e.toString());
      throw new BLogicException("User.assignService: " + e.toString());
    }
  }




  /**
   * Removes a service-user assignment of a user or a group (type = 1 - user, 2 - group).
   * @param userid String
   * @param srv_id String
   * @param type String
   * @param sessionID String
   * @throws BLogicException
   */
  public static void removeServiceAssign(String userid, String srv_id, String type, String sessionID)
      throws BLogicException {
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("DELETE FROM web_srv_user"
                  + " WHERE user_id = " + number(userid)
                  + " AND srv_id = " + number(srv_id)
                  + " AND type = " + number(type)
                  );

    try {
      logger.fine("sessionID: " + sessionID
                  + " User.removeServiceAssign query: " + strSQL.toString());
      DBClient.getInstance().doUpdate(sessionID, strSQL.toString());
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.removeServiceAssign:\n" + e.toString());
      throw new BLogicException("User.removeServiceAssign: " + e.toString());
    }
  }




  /**
   * This method is used to check the user's old password before setting
   * the new one.
   * @param userId String
   * @param passwd String
   * @param sessionID String
   * @return boolean
   * @throws BLogicException
   */
  public static boolean checkPasswd(String userId, String passwd,
                                    String sessionID)
      throws BLogicException {

    boolean ok = false;
    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT ");
    strSQL.append(" passwd");
    strSQL.append(" FROM ");
    strSQL.append(" web_users");
    strSQL.append(" WHERE id =  " + number(userId));

    try {
      logger.fine("sessionID: " + sessionID
                  + " User.checkPasswd query: " + strSQL.toString());
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.checkPasswd:\n" + e.toString());
      throw new BLogicException("User.checkPasswd: " + e.toString());
    }

    if (dbdo.getRecordsCount() > 0
        && dbdo.getField(0, "PASSWD").equals(passwd))
      ok = true;

    return ok;
  }




  /**
   * This method is used to check if the user with such name already exists.
   * @param user String
   * @param sessionID String
   * @return boolean
   * @throws BLogicException
   */
  public static boolean checkUser(String user, String sessionID)
      throws BLogicException {
    boolean ok = false;
    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT ");
    strSQL.append(" name");
    strSQL.append(" FROM ");
    strSQL.append(" web_users");
    strSQL.append(" WHERE login =  '" + escape(user) + "'");

    try {
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.checkUser:\n" + e.toString());
      throw new BLogicException("User.checkUser: " + e.toString());
    }

    if (dbdo.getRecordsCount() > 0)
      ok = true;

    return ok;
  }




  /**
   * This method is used to check if another user with such name already exists.
   * @param userID String
   * @param user String
   * @param sessionID String
   * @return boolean
   * @throws BLogicException
   */
  public static boolean checkUser(String userID, String user, String sessionID)
      throws BLogicException {
    boolean ok = false;
    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT ");
    strSQL.append(" name");
    strSQL.append(" FROM ");
    strSQL.append(" web_users");
    strSQL.append(" WHERE id != " + number(userID)
                  + " AND login =  '" + escape(user) + "'"
                  );

    try {
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.checkUser:\n" + e.toString());
      throw new BLogicException("User.checkUser: " + e.toString());
    }

    if (dbdo.getRecordsCount() > 0)
      ok = true;

    return ok;
  }




  /**
   * This method is used to check if group with such name already exists.
   * @param group String
   * @param sessionID String
   * @return boolean
   * @throws BLogicException
   */
  public static boolean checkGroup(String group, String sessionID)
      throws BLogicException {
    boolean ok = false;
    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT ");
    strSQL.append(" name");
    strSQL.append(" FROM ");
    strSQL.append(" web_groups");
    strSQL.append(" WHERE name =  '" + escape(group) + "'");

    try {
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.checkGroup:\n" + e.toString());
      throw new BLogicException("User.checkGroup: " + e.toString());
    }

    if (dbdo.getRecordsCount() > 0)
      ok = true;

    return ok;
  }




  /**
   * This method is used to check if another group with such name already exists.
   * @param groupID String
   * @param group String
   * @param sessionID String
   * @return boolean
   * @throws BLogicException
   */
  public static boolean checkGroup(String groupID, String group, String sessionID)
      throws BLogicException {
    boolean ok = false;
    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT ");
    strSQL.append(" name");
    strSQL.append(" FROM ");
    strSQL.append(" web_groups");
    strSQL.append(" WHERE id != " + number(groupID) + " AND name =  '" + escape(group) + "'");

    try {
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID + " User.checkGroup:\n" + e.toString());
      throw new BLogicException("User.checkGroup: " + e.toString());
    }

    if (dbdo.getRecordsCount() > 0) {
      ok = true;
    }

    return ok;
  }




  /**
   * This method is used to check if the admin password is correct.
   * @param passwd String
   * @param sessionID String
   * @return boolean
   * @throws BLogicException
   */
  public static boolean checkAdminPasswd(String passwd, String sessionID)
      throws BLogicException {

    boolean ok = false;
    DBDataObject dbdo = null;
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("SELECT ");
    strSQL.append(" passwd");
    strSQL.append(" FROM ");
    strSQL.append(" web_users");
    strSQL.append(" WHERE login = 'admin'");

    try {
      logger.fine("sessionID: " + sessionID
                  + " User.checkAdminPasswd query: " + strSQL.toString());
      dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_FIRST_ROW_ONLY);
    }
    catch (Exception e) {
      logger.severe("sessionID: " + sessionID
                    + " User.checkAdminPasswd:\n" + e.toString());
      throw new BLogicException("User.checkAdminPasswd: " + e.toString());
    }

    if (dbdo.getRecordsCount() > 0) {
      if (dbdo.getField(0, "PASSWD").equals(passwd))
        ok = true;
    }
    else {
      throw new BLogicException(
          "There is no admin user in the database. Please, correct the database.");
    }
    return ok;
  }



}
