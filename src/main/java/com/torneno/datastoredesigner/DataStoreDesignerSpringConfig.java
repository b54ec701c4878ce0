/*
 * Aggregates the DDL and functions Spring configurations, so importing this one configuration
 * registers both sets of beans.
 */
package com.torneno.datastoredesigner;

import com.torneno.datastoredesigner.ddl.DataStoreDesignerDdlSpringConfig;
import com.torneno.datastoredesigner.functions.DataStoreDesignerFunctionsSpringConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
  DataStoreDesignerDdlSpringConfig.class,
  DataStoreDesignerFunctionsSpringConfig.class
})
public class DataStoreDesignerSpringConfig {

}
