// Stand-in for the platform's data store factory: validators over the data source's JDBC URL.
package com.torneno.type.external.teneoimpl;

import com.torneno.type.external.DataStoreFactory;
import com.torneno.type.external.DataStoreValidator;
import com.torneno.type.external.config.PersistedDataStoreConfig;

public class TeneoDataStoreFactory implements DataStoreFactory {
  public TeneoDataStoreFactory(Object datatypeModelRepository) {
  }

  @Override
  public DataStoreValidator getDataStoreValidator(PersistedDataStoreConfig config) {
    return new DataStoreValidator(config);
  }
}
