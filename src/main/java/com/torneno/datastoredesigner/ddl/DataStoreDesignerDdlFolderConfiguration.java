package com.torneno.datastoredesigner.ddl;

import com.torneno.common.config.AbstractConfiguration;
import com.atlassian.core.util.DateUtils;

import java.util.concurrent.TimeUnit;

public class DataStoreDesignerDdlFolderConfiguration extends AbstractConfiguration {
  private static final String RESOURCE_BUNDLE = "conf.dataStoreDesignerDdl.folder";

  public DataStoreDesignerDdlFolderConfiguration() {
    super(RESOURCE_BUNDLE, false);
  }

  /**
   * @return the frequency with which to run the cleanup task, in milliseconds
   */
  public Long getCleanupIntervalTimeMs() {
    // Defaults to one day, 86,400,000 ms.
    return getDuration("cleanupInterval", DateUtils.Duration.HOUR, TimeUnit.DAYS.toMillis(1));
  }

  /**
   * @return the age at which to delete DDL, in milliseconds
   */
  public Long getMaxDocumentAge() {
    // Defaults to 30 days, 2,592,000,000 ms. That is beyond the int range, so the value is kept as
    // a long.
    return getDuration("maxDocumentAge", DateUtils.Duration.HOUR, TimeUnit.DAYS.toMillis(30));
  }
}
