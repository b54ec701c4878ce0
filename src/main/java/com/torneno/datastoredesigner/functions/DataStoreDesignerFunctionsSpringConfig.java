/*
 * Wires the data store designer's expression functions and reactions into Spring. Each bean method
 * receives its dependencies by type from this context and passes them straight to a constructor.
 * The context also holds the beans of the five imported configurations. The four read-only
 * functions are then gathered into one FunctionSupplier keyed by each class's FN_ID. The four
 * reactions are exposed only as individual beans.
 */
package com.torneno.datastoredesigner.functions;

import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.datastoredesigner.ddl.DataStoreDesignerDdlFolder;
import com.torneno.datastoredesigner.ddl.DataStoreDesignerDdlSpringConfig;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suite.SuiteSpringConfig;
import com.torneno.suite.cfg.DeploymentConfiguration;
import com.torneno.type.external.DataStoreConfigCacheSpringConfig;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.content.DataStoreObjectType;
import com.torneno.type.external.spring.DataStoresSpringConfig;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
	// Brings the beans of these configurations into this context so the parameters of the bean
	// methods below can be resolved from them; startup fails if no bean in the context supplies a
	// parameter's type.
	AppianLegacyServicesSpringConfig.class,
	DataStoreConfigCacheSpringConfig.class,
	DataStoreDesignerDdlSpringConfig.class,
	DataStoresSpringConfig.class,
	SuiteSpringConfig.class
})
public class DataStoreDesignerFunctionsSpringConfig {

	// Only the deployment configuration is needed here; the function reads its auto-update flag
	// each time it is evaluated, not at construction.
	@Bean
	public IsAutoUpdateSchemasEnabledFunction isAutoUpdateSchemasEnabledFunction(DeploymentConfiguration deploymentConfiguration) {
		return new IsAutoUpdateSchemasEnabledFunction(deploymentConfiguration);
	}

	// The three repository-backed functions receive the same DataStoreConfigRepository bean, since
	// Spring beans are singletons unless declared otherwise.
	@Bean
	public DoesDataStoreHavePublishedVersionFunction doesDataStoreHavePublishedVersionFunction(DataStoreConfigRepository repository) {
		return new DoesDataStoreHavePublishedVersionFunction(repository);
	}

	@Bean
	public DoesDataStoreHaveModifiedDraftFunction doesDataStoreHaveModifiedDraftFunction(DataStoreConfigRepository repository) {
		return new DoesDataStoreHaveModifiedDraftFunction(repository);
	}

	@Bean
	public GetDataStorePublishedNameFunction getDataStorePublishedNameFunction(DataStoreConfigRepository repository) {
		return new GetDataStorePublishedNameFunction(repository);
	}

	// The reactions are built here but are not entries in the FunctionSupplier below; each one
	// identifies itself through its own getKey value.
	@Bean
	public ValidateDataStoreReaction validateDataStoreReaction(
			ServiceContextProvider serviceContextProvider, DataStoreConfigRepository repository, DataStoreObjectType dataStoreObjectType) {
		return new ValidateDataStoreReaction(serviceContextProvider, repository, dataStoreObjectType);
	}

	// Needs the legacy service provider for the content upload and the DDL folder bean whose id
	// names the folder that receives generated scripts.
	@Bean
	public DataStoreGenerateDDLScriptReaction dataStoreGenerateDDLScriptReaction(
			ServiceContextProvider serviceContextProvider, LegacyServiceProvider legacyServiceProvider,
			DataStoreDesignerDdlFolder dataStoreDesignerDdlFolder, DataStoreObjectType dataStoreObjectType) {
		return new DataStoreGenerateDDLScriptReaction(serviceContextProvider, legacyServiceProvider,
				dataStoreDesignerDdlFolder, dataStoreObjectType);
	}

	@Bean
	public SaveDataStoreAsDraftReaction saveDataStoreAsDraftReaction(DataStoreConfigRepository repository,
			DataStoreObjectType dataStoreObjectType, ServiceContextProvider serviceContextProvider) {
		return new SaveDataStoreAsDraftReaction(repository, dataStoreObjectType, serviceContextProvider);
	}

	@Bean
	public SaveAndPublishDataStoreReaction saveAndPublishDataStoreReaction(
			ServiceContextProvider serviceContextProvider, DataStoreConfigRepository repository,
			DataStoreObjectType dataStoreObjectType) {
		return new SaveAndPublishDataStoreReaction(serviceContextProvider, repository, dataStoreObjectType);
	}

	// Spring passes in the four function beans defined above, so each is one shared instance, both
	// as a standalone bean and inside the supplier.
	@Bean
	public FunctionSupplier dataSourceDesignerFunctionsFunctionSupplier(
			IsAutoUpdateSchemasEnabledFunction isAutoUpdateSchemasEnabledFunction,
			DoesDataStoreHavePublishedVersionFunction doesDataStoreHavePublishedVersionFunction,
			DoesDataStoreHaveModifiedDraftFunction doesDataStoreHaveModifiedDraftFunction,
			GetDataStorePublishedNameFunction getDataStorePublishedNameFunction) {
		// Guava's builder rejects duplicate keys when build() is called, so two functions with
		// equal FN_ID values would make this bean fail to be created; the four here all use
		// distinct names.
		ImmutableMap<Id, Function> functions = new ImmutableMap.Builder<Id, Function>()
				.put(IsAutoUpdateSchemasEnabledFunction.FN_ID, isAutoUpdateSchemasEnabledFunction)
				.put(DoesDataStoreHavePublishedVersionFunction.FN_ID, doesDataStoreHavePublishedVersionFunction)
				.put(DoesDataStoreHaveModifiedDraftFunction.FN_ID, doesDataStoreHaveModifiedDraftFunction)
				.put(GetDataStorePublishedNameFunction.FN_ID, getDataStorePublishedNameFunction)
				.build();
		// A new function is reachable through this supplier only if it is added both as a
		// parameter and as an entry in the map above.
		return new FunctionSupplier(functions);
	}
}
