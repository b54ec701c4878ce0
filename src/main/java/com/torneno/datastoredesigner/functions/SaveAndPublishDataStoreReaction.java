/*
 * Saves a data store from the designer as a new version, optionally creating its tables. It
 * converts the DTO in the first argument, passes it with the boolean second argument to the
 * repository, and returns a map with the resulting id and version number. Every failure instead
 * returns a map built by createFailureResultWithDraftSavedInfo. Its draftSaved flag is true only
 * on the not-publishable path, where an id is also known.
 */
package com.torneno.datastoredesigner.functions;

import com.torneno.core.Constants;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.datastoredesigner.DataStoreDesignerUtils;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.storedprocedure.util.ImmutableDictionaryBuilder;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.external.ValidationResult;
import com.torneno.type.external.config.DataStoreConfigNotPublishableException;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.content.DataStoreObjectType;

public class SaveAndPublishDataStoreReaction implements ReactionFunction {

	/**
	 * Key of the draftSaved entry in failure maps.
	 */
	static final String DRAFT_SAVED_KEY = "draftSaved";

	public static final String SAVE_AND_PUBLISH_DATA_STORE_KEY = "save_and_publish_data_store_reaction";

	private final ServiceContextProvider serviceContextProvider;
	private final DataStoreConfigRepository repository;
	private final DataStoreObjectType dataStoreObjectType;

	public SaveAndPublishDataStoreReaction(ServiceContextProvider serviceContextProvider,
			DataStoreConfigRepository repository, DataStoreObjectType dataStoreObjectType) {
		this.serviceContextProvider = serviceContextProvider;
		this.repository = repository;
		this.dataStoreObjectType = dataStoreObjectType;
	}

	@Override
	public String getKey() {
		return SAVE_AND_PUBLISH_DATA_STORE_KEY;
	}

	@Override
	public Value activate(Value[] args) {
		// The second argument is read before the DTO is converted; it is passed to createVersion
		// to request automatic table creation.
		boolean createTablesAutomatically = args[1].booleanValue();

		PersistedDataStoreConfig dsConfig;
		try {
			dsConfig = dataStoreObjectType.getBeanFromDto(args[0]);
		} catch (AppianException e) {
			// Conversion failed, so the failure map reports no id or version and draftSaved false.
			return Type.MAP.valueOf(createFailureResultWithDraftSavedInfo(null, null, DataStoreDesignerUtils.createErrorResult(
					"dsd.banner.generalErrorFetching", e, serviceContextProvider.get().getLocale()), false));
		}

		try {
			dsConfig = repository.createVersion(dsConfig, createTablesAutomatically);
		} catch (DataStoreConfigNotPublishableException e) {
			// The id is taken from the config carried by the exception, not from the converted
			// input.
			Long id = e.getDataStoreConfig().getId();
			// createVersion threw, so dsConfig still holds the converted input, and this is that
			// input's version number.
			Integer versionNumber = dsConfig.getVersionNumber();
			ValidationResult vr = e.getValidationResult();
			if (vr != null) {
				// Validation errors are formatted by ValidateDataStoreReaction's static helper in
				// the caller's locale and reported with the input's version number.
				ImmutableDictionary validationResult = ValidateDataStoreReaction.getValidationResult(vr,
						serviceContextProvider.get().getLocale());
				return Type.MAP.valueOf(createFailureResultWithDraftSavedInfo(id.intValue(), versionNumber, validationResult, true));
			} else {
				// Without a validation result, the draft version number constant is reported
				// together with a general saving error.
				return Type.MAP
						.valueOf(createFailureResultWithDraftSavedInfo(id.intValue(), PersistedDataStoreConfig.VERSION_NUMBER_DRAFT,
								DataStoreDesignerUtils.createErrorResult("dsd.banner.generalErrorSaving", e,
										serviceContextProvider.get().getLocale()),
								true));
			}
		} catch (AppianException e) {
			// Any other repository exception reports no id or version and draftSaved false.
			return Type.MAP.valueOf(createFailureResultWithDraftSavedInfo(null, null, DataStoreDesignerUtils.createErrorResult(
					"dsd.banner.generalErrorSaving", e, serviceContextProvider.get().getLocale()), false));
		}

		// dsConfig now holds the version returned by createVersion, so these are the saved id and
		// version number.
		return Type.MAP.valueOf(DataStoreDesignerUtils.createSuccessResult(dsConfig.getId(),
				dsConfig.getVersionNumber()));
	}

	/**
	 * Builds the failure map; success is always false, the id is wrapped as a data store value and
	 * the error result is nested as a map.
	 */
	private ImmutableDictionary createFailureResultWithDraftSavedInfo(Integer dataStoreId, Integer versionNumber,
			ImmutableDictionary errorResult, boolean draftSaved) {
		return ImmutableDictionaryBuilder.builder()
				.put(DataStoreDesignerUtils.SUCCESS_KEY, Type.BOOLEAN.valueOf(Constants.BOOLEAN_FALSE))
				.put(DataStoreDesignerUtils.ID_KEY, Type.DATA_STORE.valueOf(dataStoreId))
				.put(DataStoreDesignerUtils.VERSION_NUMBER_KEY, Type.INTEGER.valueOf(versionNumber))
				.put(DataStoreDesignerUtils.ERROR_RESULT_KEY, Type.MAP.valueOf(errorResult))
				.put(DRAFT_SAVED_KEY, Type.BOOLEAN.valueOf(draftSaved ? Constants.BOOLEAN_TRUE : Constants.BOOLEAN_FALSE))
				.build();
	}
}
