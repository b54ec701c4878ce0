// Stand-in for the platform's DuplicateUuidException.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class DuplicateUuidException extends AppianException {
}
