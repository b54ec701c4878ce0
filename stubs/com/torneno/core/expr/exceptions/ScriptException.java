// Stand-in for the platform's expression error.
package com.torneno.core.expr.exceptions;

public class ScriptException extends Exception {
}
