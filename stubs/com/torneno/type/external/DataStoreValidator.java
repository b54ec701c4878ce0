// Stand-in for the platform's data store validator: looks for each entity's table in the data source, through JDBC.
package com.torneno.type.external;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.type.external.config.PersistedDataStoreConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class DataStoreValidator implements AutoCloseable {
  private final PersistedDataStoreConfig config;
  private final Connection connection;

  public DataStoreValidator(PersistedDataStoreConfig config) {
    this.config = config;
    try {
      this.connection = DriverManager.getConnection(config.getDataSourceKey());
    } catch (SQLException e) {
      throw new AppianRuntimeException(e);
    }
  }

  public List<String> getMissingTables() {
    List<String> missing = new ArrayList<>();
    try {
      for (String entity : config.getEntities()) {
        String table = tableOf(entity);
        try (ResultSet tables = connection.getMetaData().getTables(null, null, table.toUpperCase(Locale.ROOT), null)) {
          if (!tables.next()) {
            missing.add(table);
          }
        }
      }
    } catch (SQLException e) {
      throw new AppianRuntimeException(e);
    }
    return missing;
  }

  public String getEndUserDdlScript(String user) {
    List<String> missing = getMissingTables();
    return config.getEntities().stream()
        .filter(entity -> entity.contains("(") && missing.contains(tableOf(entity)))
        .map(entity -> "CREATE TABLE " + tableOf(entity) + " (" + StringUtils.substringAfter(entity, "(").trim() + ";\n")
        .collect(Collectors.joining());
  }

  private static String tableOf(String entity) {
    return StringUtils.substringBefore(entity, "(").trim();
  }

  public void createMissingTables() {
    String script = getEndUserDdlScript(null);
    try (Statement statement = connection.createStatement()) {
      if (!script.isEmpty()) {
        statement.execute(script);
      }
    } catch (SQLException e) {
      throw new AppianRuntimeException(e);
    }
  }

  @Override
  public void close() {
    try {
      connection.close();
    } catch (SQLException e) {
      throw new AppianRuntimeException(e);
    }
  }
}
