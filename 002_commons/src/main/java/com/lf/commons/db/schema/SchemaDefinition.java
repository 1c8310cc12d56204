package com.lf.commons.db.schema;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tables of a program's schema: the CREATE TABLE statements of a resource, separated by
 * semicolons, with unqualified table names.
 */
public class SchemaDefinition {
  private static final Pattern CREATE_TABLE = Pattern.compile("^CREATE\\s+TABLE\\s+(\\w+)", Pattern.CASE_INSENSITIVE);

  protected final Map<String, String> tables = new LinkedHashMap<String, String>();

  /**
   * Reads the statements of the resource; "--" starts a comment line.
   */
  public SchemaDefinition(URL resource) throws IOException {
    String text;
    try (InputStream in = resource.openStream()) {
      text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    for (String statement : text.replaceAll("(?m)^\\s*--.*$", "").split(";")) {
      Matcher m = CREATE_TABLE.matcher(statement.trim());
      if (m.find()) tables.put(m.group(1).toUpperCase(), statement.trim());
    }
  }

  /**
   * @return the table names in the order of the resource
   */
  public String[] getTables() {
    return tables.keySet().toArray(new String[0]);
  }

  /**
   * @return the CREATE TABLE statement of the table
   */
  public String getStatement(String table) {
    return tables.get(table);
  }
}
