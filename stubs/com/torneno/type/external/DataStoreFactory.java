// Stand-in for the platform's data store factory.
package com.torneno.type.external;

import com.torneno.type.external.config.PersistedDataStoreConfig;

public interface DataStoreFactory {
  DataStoreValidator getDataStoreValidator(PersistedDataStoreConfig config);
}
