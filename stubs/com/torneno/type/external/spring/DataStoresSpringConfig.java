// Stand-in for the platform's data store type configuration.
package com.torneno.type.external.spring;

import com.torneno.type.external.config.content.DataStoreObjectType;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataStoresSpringConfig {
  @Bean
  public DataStoreObjectType dataStoreObjectType() {
    return new DataStoreObjectType();
  }
}
