// Stand-in for the platform's services configuration.
package com.torneno.common.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppianLegacyServicesSpringConfig {
  @Bean
  public LegacyServiceProvider legacyServiceProvider() {
    return new LegacyServiceProvider();
  }
}
