/*
 * Expression function that returns, as a string value, the name of the latest version the
 * repository holds for a data store id. An id of -1 or a failed lookup yields a null string
 * instead.
 */
package com.torneno.datastoredesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfig;

public class GetDataStorePublishedNameFunction extends Function {
    private static final long serialVersionUID = 1L;

    private static final String[] KEYWORDS = new String[] {
        "id"
    };

    public static final String FN_NAME = "getDataStorePublishedName";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    private final transient DataStoreConfigRepository repository;

    public GetDataStorePublishedNameFunction(DataStoreConfigRepository repository) {
        this.setKeywords(KEYWORDS);
        this.repository = repository;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        // The id is handled as in the published-version function: cast to integer, widened to
        // Long, with -1 short-circuiting the lookup.
        Long dscId = Type.INTEGER.cast(value[0], context).longValue();
        if (dscId != -1) {
            try {
                // The version is fetched with VERSION_NUMBER_LATEST, so the name comes from
                // whichever version the repository returns for that constant.
                return Type.STRING.valueOf(repository.getVersion(dscId, PersistedDataStoreConfig.VERSION_NUMBER_LATEST).getName());
            } catch (AppianException e) {
                return Type.STRING.nullValue();
            }
        }
        return Type.STRING.nullValue();
    }
}
