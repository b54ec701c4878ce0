// Stand-in for the platform's InvalidTypeMaskException.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class InvalidTypeMaskException extends AppianException {
}
