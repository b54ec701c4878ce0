// Stand-in for the platform's StorageLimitException.
package com.torneno.suiteapi.common.exceptions;

public class StorageLimitException extends AppianException {
}
