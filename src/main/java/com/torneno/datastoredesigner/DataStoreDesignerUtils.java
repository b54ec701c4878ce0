/*
 * Builds the immutable dictionaries that the Data Store Designer functions return. Each inner
 * validation dictionary built here has four keys: isValid, errorKey, moreInfo and
 * showUpdateDatabaseSection. createResult wraps such an inner dictionary under errorResult,
 * alongside success, id and versionNumber. The exception overloads delegate to the string
 * overload, and createSuccessResult passes a valid-state inner dictionary to createResult.
 */
package com.torneno.datastoredesigner;

import com.torneno.core.Constants;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.storedprocedure.util.ImmutableDictionaryBuilder;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;

import java.util.Locale;

/**
 * Utility methods used by the Data Store Designer functions.
 */
public final class DataStoreDesignerUtils {

  private DataStoreDesignerUtils() {}

  /**
   * Keys of the inner validation dictionary built by the createErrorResult overloads,
   * createValidErrorResult and createSuccessResult.
   */
  public static final String IS_VALID_KEY = "isValid";
  public static final String ERROR_KEY_KEY = "errorKey";
  public static final String MORE_INFO_KEY = "moreInfo";
  public static final String SHOW_UPDATE_DATABASE_SECTION_KEY = "showUpdateDatabaseSection";

  /**
   * Keys of the outer result dictionary built by createResult; the inner validation dictionary
   * sits under errorResult.
   */
  public static final String SUCCESS_KEY = "success";
  public static final String ID_KEY = "id";
  public static final String VERSION_NUMBER_KEY = "versionNumber";
  public static final String ERROR_RESULT_KEY = "errorResult";
  /**
   * Turns a checked exception into an invalid result, using its message localized to the given
   * locale, with the update-database section hidden.
   */
  public static ImmutableDictionary createErrorResult(String errorKey, AppianException exception, Locale locale) {
    return createErrorResult(errorKey, exception.getLocalizedMessage(locale), false);
  }

  /**
   * Same as the checked-exception overload, for runtime exceptions.
   */
  public static ImmutableDictionary createErrorResult(String errorKey, AppianRuntimeException exception, Locale locale) {
    return createErrorResult(errorKey, exception.getLocalizedMessage(locale), false);
  }

  /**
   * Marks the result invalid; errorKey and moreInfo carry the given strings as is, and the flag is
   * mapped onto the boolean constants.
   */
  public static ImmutableDictionary createErrorResult(String errorKey, String localizedErrorInfo, boolean showUpdateDatabaseSection) {
    return ImmutableDictionaryBuilder.builder()
        .put(IS_VALID_KEY, Type.BOOLEAN.valueOf(Constants.BOOLEAN_FALSE))
        .put(ERROR_KEY_KEY, Type.STRING.valueOf(errorKey))
        .put(MORE_INFO_KEY, Type.STRING.valueOf(localizedErrorInfo))
        .put(SHOW_UPDATE_DATABASE_SECTION_KEY, Type.BOOLEAN.valueOf(showUpdateDatabaseSection ? Constants.BOOLEAN_TRUE : Constants.BOOLEAN_FALSE))
        .build();
  }

  /**
   * Produces the valid state: isValid true, errorKey and moreInfo as typed nulls, update-database
   * section hidden.
   */
  public static ImmutableDictionary createValidErrorResult() {
    return ImmutableDictionaryBuilder.builder()
        .put(IS_VALID_KEY, Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE))
        .put(ERROR_KEY_KEY, Type.STRING.nullValue())
        .put(MORE_INFO_KEY, Type.STRING.nullValue())
        .put(SHOW_UPDATE_DATABASE_SECTION_KEY, Type.BOOLEAN.valueOf(Constants.BOOLEAN_FALSE))
        .build();
  }

  public static ImmutableDictionary createSuccessResult(Long id, int versionNumber) {
    ImmutableDictionary errorResult = ImmutableDictionaryBuilder.builder()
        .put(IS_VALID_KEY, Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE))
        .put(ERROR_KEY_KEY,  Type.STRING.nullValue())
        .put(MORE_INFO_KEY, Type.STRING.nullValue())
        .put(SHOW_UPDATE_DATABASE_SECTION_KEY, Type.BOOLEAN.valueOf(Constants.BOOLEAN_FALSE))
        .build();
    // id must be non-null because intValue is called on it; the inner dictionary holds the same
    // values as createValidErrorResult.
    return createResult(true, id.intValue(), versionNumber, errorResult);
  }

  public static ImmutableDictionary createResult(boolean success, Integer dataStoreId,
      Integer versionNumber, ImmutableDictionary errorResult) {
    // The id is typed as a data store reference, and errorResult is stored as a nested map value.
    return ImmutableDictionaryBuilder.builder()
        .put(SUCCESS_KEY, Type.BOOLEAN.valueOf(success ? Constants.BOOLEAN_TRUE : Constants.BOOLEAN_FALSE))
        .put(ID_KEY, Type.DATA_STORE.valueOf(dataStoreId))
        .put(VERSION_NUMBER_KEY, Type.INTEGER.valueOf(versionNumber))
        .put(ERROR_RESULT_KEY, Type.MAP.valueOf(errorResult))
        .build();
  }
}
