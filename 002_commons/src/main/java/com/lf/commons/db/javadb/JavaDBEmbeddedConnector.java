package com.lf.commons.db.javadb;

import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnector;
import com.lf.commons.db.Entry;
import com.lf.commons.db.ManagedDataSource;

import java.io.File;
import java.util.Properties;

/**
 * Connects to an embedded Derby database: jdbc:derby:NAME, NAME inside PARAM_DB_FOLDER when set,
 * else inside derby.system.home.
 */
public class JavaDBEmbeddedConnector extends DatabaseConnector {

  public JavaDBEmbeddedConnector(Properties properties, AbstractDatabaseManager manager) {
    super(properties, manager, getConnectorType(), "org.apache.derby.jdbc.EmbeddedDriver", "derby");
  }

  public static Entry getConnectorType() {
    return new Entry(JavaDBEmbeddedConnector.class.getName(), "JavaDB (embedded)", null, true);
  }

  /**
   * Connects; once the database of the manager's embedded data source accepts the credentials, the
   * data source keeps them.
   */
  @Override
  public int connect(String url) {
    int result = super.connect(url);
    ManagedDataSource source = (manager != null) ? manager.getDataSource(JavaDBEmbeddedConnector.class.getName()) : null;
    if ((result == 0) && (source instanceof JavaDBDataSource) && url.equals(((JavaDBDataSource) source).getUrl())) {
      ((JavaDBDataSource) source).keepCredentials(properties.getProperty("PARAM_DB_USER"), getUserPassword());
    }
    return result;
  }

  @Override
  public String getUrl() {
    return "jdbc:derby:" + getDatabasePath(properties);
  }

  /**
   * @return the path of the database of the properties, as Derby takes it
   */
  static String getDatabasePath(Properties properties) {
    String folder = properties.getProperty("PARAM_DB_FOLDER", "");
    String name = properties.getProperty("PARAM_DB_NAME", "");
    return folder.isEmpty() ? name : new File(folder, name).getPath();
  }

  /**
   * @return the PARAM_ properties of an embedded database
   */
  public static Properties createDefaults(String dbName, String adminUser, String adminPwd, String user,
      String userPwd, boolean encrypt, String algorithm, String encryptionKey, String folder) {
    Properties props = new Properties();
    props.setProperty("PARAM_DB_NAME", dbName);
    props.setProperty("PARAM_DB_ADMIN_USER", adminUser);
    props.setProperty("PARAM_DB_ADMIN_PWD", adminPwd);
    props.setProperty("PARAM_DB_USER", user);
    props.setProperty("PARAM_DB_USER_PWD", userPwd);
    props.setProperty("PARAM_DB_ENCRYPT", String.valueOf(encrypt));
    props.setProperty("PARAM_DB_ENCRYPTION_ALGORITHM", algorithm);
    props.setProperty("PARAM_DB_ENCRYPTION_KEY", encryptionKey);
    props.setProperty("PARAM_DB_FOLDER", folder);
    return props;
  }
}
