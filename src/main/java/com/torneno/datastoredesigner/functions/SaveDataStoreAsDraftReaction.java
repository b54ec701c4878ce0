/*
 * Saves the data store described by the first parameter as a draft and reports the outcome as a
 * map value. The parameter is converted into a PersistedDataStoreConfig, and its id decides
 * whether the repository creates a new draft or updates the existing one. Both branches return a
 * result tagged with the draft version number. An AppianException while converting or saving
 * becomes a failure result carrying a message localized for the current service context.
 */
package com.torneno.datastoredesigner.functions;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.datastoredesigner.DataStoreDesignerUtils;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.content.DataStoreObjectType;

/**
 * Saves a datastore as a draft - creating a new one or updating.
 */
public class SaveDataStoreAsDraftReaction implements ReactionFunction {
  public static final String SAVE_DATA_STORE_DRAFT_KEY = "save_data_store_as_draft_reaction";
  private final DataStoreConfigRepository repository;
  private final DataStoreObjectType dataStoreObjectType;
  private final ServiceContextProvider scp;

  public SaveDataStoreAsDraftReaction(DataStoreConfigRepository repository, DataStoreObjectType dataStoreObjectType,
      ServiceContextProvider scp) {
    this.repository = repository;
    this.dataStoreObjectType = dataStoreObjectType;
    this.scp = scp;
  }

  @Override
  public Value activate(final Value[] parameters) {
    // Stays null only on the failure path; on success it holds either the config's own id or the
    // id that createDraft returns.
    Long newDsId;
    try {
      // Only parameters[0] is read and any further parameters are ignored; a conversion failure
      // lands in the catch below.
      final PersistedDataStoreConfig dsConfig = dataStoreObjectType.getBeanFromDto(parameters[0]);
      newDsId = dsConfig.getId();
      // Create the new one - or update the existing
      if (newDsId == null) {
        // A null id means the config was never persisted, so the id returned here replaces null in
        // the success result.
        newDsId = repository.createDraft(dsConfig);
      } else {
        // The existing id is reported unchanged.
        repository.updateDraft(dsConfig);
      }
    } catch (final AppianException exception) {
      final ImmutableDictionary errorResult = DataStoreDesignerUtils.createErrorResult(
          "dsd.banner.generalErrorSaving", exception, scp.get().getLocale());
      // The failure result carries a null id but still the draft version number.
      return Type.MAP.valueOf(
          DataStoreDesignerUtils.createResult(false, null, PersistedDataStoreConfig.VERSION_NUMBER_DRAFT, errorResult));
    }

    return Type.MAP
        .valueOf(DataStoreDesignerUtils.createSuccessResult(newDsId, PersistedDataStoreConfig.VERSION_NUMBER_DRAFT));
  }

  @Override
  public String getKey() {
    return SAVE_DATA_STORE_DRAFT_KEY;
  }
}
