// Stand-in for the platform's expression function.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;

public abstract class Function implements Serializable {
  private String[] keywords;

  public void setKeywords(String[] keywords) {
    this.keywords = keywords;
  }

  public abstract Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException;
}
