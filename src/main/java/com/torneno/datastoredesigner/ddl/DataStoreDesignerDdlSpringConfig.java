/*
 * Registers the beans for DDL storage: the folder lookup, its configuration and the scheduled
 * cleanup task. It pulls in legacy services and feature toggles through its imports.
 */
package com.torneno.datastoredesigner.ddl;

import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.features.EngFeatureTogglesSpringConfig;
import com.torneno.features.FeatureToggleClient;
import com.torneno.security.auth.SpringSecurityContextHelper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
  AppianLegacyServicesSpringConfig.class,
  EngFeatureTogglesSpringConfig.class
})
public class DataStoreDesignerDdlSpringConfig {

  @Bean
  public DataStoreDesignerDdlFolder dataStoreDesignerDdlFolder(
      LegacyServiceProvider legacyServiceProvider) {
    // Each get on this supplier calls getExtendedContentService inside
    // SpringSecurityContextHelper.runAsAdmin, so folder lookup and creation use a service obtained
    // in an admin context.
    return new DataStoreDesignerDdlFolder(
        () -> SpringSecurityContextHelper.runAsAdmin(legacyServiceProvider::getExtendedContentService)
    );
  }

  @Bean
  public DataStoreDesignerDdlFolderConfiguration dataStoreDesignerDdlFolderConfiguration() {
    return new DataStoreDesignerDdlFolderConfiguration();
  }

  @Bean
  public DataStoreDesignerDdlCleanupTask dataStoreDesignerDdlCleanupTask(
      LegacyServiceProvider legacyServiceProvider,
      DataStoreDesignerDdlFolder dataStoreDesignerDdlFolder,
      FeatureToggleClient featureToggleClient,
      DataStoreDesignerDdlFolderConfiguration ddlDocumentFolderConfiguration) {
    // The task gets its own admin-context supplier, built the same way, and shares the singleton
    // folder bean, so a folder id cached through either path is reused by both.
    return new DataStoreDesignerDdlCleanupTask(
        () -> SpringSecurityContextHelper.runAsAdmin(legacyServiceProvider::getExtendedContentService),
        dataStoreDesignerDdlFolder, featureToggleClient, ddlDocumentFolderConfiguration
    );
  }
}
