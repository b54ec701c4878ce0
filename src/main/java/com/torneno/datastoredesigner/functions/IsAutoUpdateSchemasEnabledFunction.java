/*
 * Expression function with no keywords that returns the deployment's auto-update-schemas setting
 * as a boolean.
 */
package com.torneno.datastoredesigner.functions;

import com.torneno.core.Constants;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suite.cfg.DeploymentConfiguration;

public class IsAutoUpdateSchemasEnabledFunction extends Function {

    private static final long serialVersionUID = 1L;

    public static final String FN_NAME = "isAutoUpdateSchemasEnabled";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    /**
     * Transient, so it is left out when the function is serialized.
     */
    private final transient DeploymentConfiguration deploymentConfiguration;

    public IsAutoUpdateSchemasEnabledFunction(DeploymentConfiguration deploymentConfiguration) {
        this.deploymentConfiguration = deploymentConfiguration;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
        return Type.BOOLEAN
                .valueOf(deploymentConfiguration.isAutoUpdateSchemasEnabled() ? Constants.BOOLEAN_TRUE : Constants.BOOLEAN_FALSE);
    }
}
