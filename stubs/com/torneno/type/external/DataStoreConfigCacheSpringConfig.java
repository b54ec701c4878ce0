// Stand-in for the platform's data store repository configuration.
package com.torneno.type.external;

import com.torneno.type.external.config.DataStoreConfigRepository;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataStoreConfigCacheSpringConfig {
  @Bean
  public DataStoreConfigRepository dataStoreConfigRepository() {
    return new DataStoreConfigRepository();
  }
}
