// Stand-in for the platform's deployment settings: the system property autoUpdateSchemas.
package com.torneno.suite.cfg;

public class DeploymentConfiguration {
  public boolean isAutoUpdateSchemasEnabled() {
    return Boolean.getBoolean("autoUpdateSchemas");
  }
}
