/*
 * Expression function that reports, as a boolean, whether the draft stored for a data store UUID
 * is a modified draft, answering false whenever the repository lookup throws.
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
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.external.config.DataStoreConfigRepository;

public class DoesDataStoreHaveModifiedDraftFunction extends Function {
    private static final long serialVersionUID = 1L;

    /**
     * A single keyword, so the first argument is the data store UUID.
     */
    private static final String[] KEYWORDS = new String[] {
        "uuid"
    };

    public static final String FN_NAME = "doesDataStoreHaveModifiedDraft";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    /**
     * Marked transient, so serializing the function skips the repository.
     */
    private final transient DataStoreConfigRepository repository;

    public DoesDataStoreHaveModifiedDraftFunction(DataStoreConfigRepository repository) {
        this.setKeywords(KEYWORDS);
        this.repository = repository;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
        // The first argument is cast to a string in the evaluation context and used as the draft
        // lookup key.
        String dscUuid = Type.STRING.cast(value[0], context).toString();
        boolean hasModifiedDraft;
        try {
            hasModifiedDraft = repository.getDraft(dscUuid).isModifiedDraft();
        } catch (AppianException e) {
            return Type.BOOLEAN.valueOf(Constants.BOOLEAN_FALSE);
        }
        return Type.BOOLEAN.valueOf(hasModifiedDraft ? Constants.BOOLEAN_TRUE : Constants.BOOLEAN_FALSE);
    }
}
