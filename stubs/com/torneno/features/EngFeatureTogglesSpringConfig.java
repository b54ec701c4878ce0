// Stand-in for the platform's feature toggle configuration.
package com.torneno.features;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EngFeatureTogglesSpringConfig {
  @Bean
  public FeatureToggleClient featureToggleClient() {
    return new FeatureToggleClient();
  }
}
