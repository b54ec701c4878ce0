// Stand-in for the platform's expression context.
package com.torneno.core.expr;

public class AppianScriptContext {
}
