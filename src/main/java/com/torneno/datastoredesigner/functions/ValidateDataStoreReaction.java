/*
 * Checks a data store definition with the repository and turns the outcome into a map value for
 * the designer. activate converts the first parameter into a PersistedDataStoreConfig and then
 * hands it to validate. A failed conversion returns a "generalErrorFetching" error map and skips
 * validation. validate is public, so callers that already hold a config can skip conversion. It
 * catches only AppianRuntimeException from the repository and reports it as "verificationError".
 * getValidationResult maps the localized messages to the first error that applies, or to a valid
 * result.
 */
package com.torneno.datastoredesigner.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.datastoredesigner.DataStoreDesignerUtils;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.type.external.ValidationResult;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.content.DataStoreObjectType;

import java.util.Arrays;
import java.util.Locale;

/**
 * This {@link ReactionFunction} validates a data store against the data store repository.
 */
public class ValidateDataStoreReaction implements ReactionFunction {
  public static final String VALIDATE_DATA_STORE_KEY = "validate_data_store_reaction";
  private final ServiceContextProvider serviceContextProvider;

  private final DataStoreConfigRepository repository;
  private final DataStoreObjectType dataStoreObjectType;

  public ValidateDataStoreReaction(ServiceContextProvider serviceContextProvider,
      DataStoreConfigRepository repository, DataStoreObjectType dataStoreObjectType) {
    this.serviceContextProvider = serviceContextProvider;
    this.repository = repository;
    this.dataStoreObjectType = dataStoreObjectType;
  }

  @Override
  public Value activate(Value[] parameters) {
    PersistedDataStoreConfig dataStoreConfig;
    try {
      dataStoreConfig = dataStoreObjectType.getBeanFromDto(parameters[0]);
    } catch (AppianException e) {
      return Type.MAP.valueOf(DataStoreDesignerUtils.createErrorResult(
          "dsd.banner.generalErrorFetching", e, serviceContextProvider.get().getLocale()));
    }
    return validate(dataStoreConfig);
  }

  public Value<ImmutableDictionary> validate(PersistedDataStoreConfig dataStoreConfig) {
    // The locale is read once, so the success path and the error path localize with the same
    // value.
    Locale currentLocale = serviceContextProvider.get().getLocale();
    try {
      return Type.MAP.valueOf(getValidationResult(repository.validate(dataStoreConfig), currentLocale));
    } catch (AppianRuntimeException e) {
      return Type.MAP.valueOf(DataStoreDesignerUtils.createErrorResult(
          "dsd.banner.verificationError", e, currentLocale));
    }
  }

  @Override
  public String getKey() {
    return VALIDATE_DATA_STORE_KEY;
  }

  /**
   * Returns a ValidationResult as an Appian Type
   *
   * @return an AppianType map
   */
  public static ImmutableDictionary getValidationResult(ValidationResult vr, Locale locale) {
    // Messages are read by position: index 0 feeds the data source error, 1 the type mapping error
    // and 2 the table matching error.
    String[] localizedMessages = vr.getLocalizedMessages(locale, true);

    // Valid only when every message is empty; an empty array also counts as valid, because
    // allMatch on an empty stream is true.
    boolean isValid = Arrays.stream(localizedMessages).allMatch(String::isEmpty);
    if (isValid)
      return DataStoreDesignerUtils.createValidErrorResult();

    // gets error responses and determines which was provided, if any
    if (!localizedMessages[0].isEmpty())
      return DataStoreDesignerUtils
          .createErrorResult("dsd.banner.dataSourceError", localizedMessages[0], false);

    // Checks run in index order and the first non-empty message wins, so messages "", "x", "y"
    // give typeMappingError with "x" and drop "y".
    if (!localizedMessages[1].isEmpty())
      return DataStoreDesignerUtils
          .createErrorResult("dsd.banner.typeMappingError", localizedMessages[1], false);

    // Reached only when messages 0 and 1 are empty and some message is not. Unlike the two
    // branches above, this one passes true as the last argument.
    return DataStoreDesignerUtils
        .createErrorResult("dsd.banner.noMatchingTables", localizedMessages[2], true);
  }
}
