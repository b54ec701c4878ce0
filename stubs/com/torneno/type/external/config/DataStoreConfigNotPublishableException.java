// Stand-in for the platform's error for a data store that can't be published: the saved draft and why.
package com.torneno.type.external.config;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.external.ValidationResult;

public class DataStoreConfigNotPublishableException extends AppianException {
  private final PersistedDataStoreConfig dataStoreConfig;
  private final ValidationResult validationResult;

  public DataStoreConfigNotPublishableException(PersistedDataStoreConfig dataStoreConfig,
      ValidationResult validationResult) {
    super("The data store " + dataStoreConfig.getName() + " can't be published");
    this.dataStoreConfig = dataStoreConfig;
    this.validationResult = validationResult;
  }

  public PersistedDataStoreConfig getDataStoreConfig() {
    return dataStoreConfig;
  }

  public ValidationResult getValidationResult() {
    return validationResult;
  }
}
