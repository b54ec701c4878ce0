// Stand-in for the platform's data source check: a data source key is a JDBC URL.
package com.torneno.datasources.fn;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public final class DoesDataSourceExist {
  public static boolean doesDataSourceExist(String dataSourceKey) {
    try (Connection connection = DriverManager.getConnection(dataSourceKey)) {
      return true;
    } catch (SQLException e) {
      return false;
    }
  }
}
