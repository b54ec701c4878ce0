// Stand-in for the platform's suite configuration.
package com.torneno.suite;

import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.cfg.DeploymentConfiguration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SuiteSpringConfig {
  @Bean
  public DeploymentConfiguration deploymentConfiguration() {
    return new DeploymentConfiguration();
  }

  @Bean
  public ServiceContextProvider serviceContextProvider() {
    return new ServiceContextProvider();
  }
}
