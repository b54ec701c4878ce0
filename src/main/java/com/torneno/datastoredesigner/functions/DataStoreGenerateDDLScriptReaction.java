/*
 * Produces a downloadable DDL script for a data store being edited. It converts the single
 * argument into a persisted config and asks a validator, built from the current service context,
 * for the end-user DDL. It then uploads the text as an sql document into the designer's DDL folder
 * and returns the new document id. The three stages run in that order, and each catches its own
 * exceptions, logs them and returns a distinct error key. A later stage therefore never runs after
 * an earlier one fails.
 */
package com.torneno.datastoredesigner.functions;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.content.util.ContentUtils;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.datasources.fn.DoesDataSourceExist;
import com.torneno.datastoredesigner.ddl.DataStoreDesignerDdlFolder;
import com.torneno.object.action.ReturnDictionary;
import com.torneno.storedprocedure.util.ImmutableDictionaryBuilder;
import com.torneno.services.ServiceContext;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.external.DataStoreFactory;
import com.torneno.type.external.DataStoreValidator;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.content.DataStoreObjectType;
import com.torneno.type.external.teneoimpl.TeneoDataStoreFactory;
import com.torneno.type.model.DatatypeModelRepositoryProvider;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;

import java.io.ByteArrayInputStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class DataStoreGenerateDDLScriptReaction implements ReactionFunction {
	private static final Logger LOG = Logger.getLogger(DataStoreGenerateDDLScriptReaction.class);
	/**
	 * Charset used to turn the script into upload bytes; getBytes with a charset name can throw a
	 * checked encoding exception, which the upload catch handles.
	 */
	static final String ENCODING = "UTF-8";

	private static final String FILE_EXTENSION = "sql";
	private static final String ERROR_MESSAGE_KEY = "errorMessage";
	/**
	 * Returned by getKey to identify this reaction.
	 */
	public static final String DATA_STORE_GENERATE_DDL_SCRIPT_REACTION_KEY = "data_store_generate_ddl_script_reaction";

	private final ServiceContextProvider scp;
	private final LegacyServiceProvider legacyServiceProvider;
	private final DataStoreDesignerDdlFolder dataStoreDesignerDdlFolder;
	private final DataStoreObjectType dataStoreObjectType;

	public DataStoreGenerateDDLScriptReaction(ServiceContextProvider scp, LegacyServiceProvider legacyServiceProvider,
			DataStoreDesignerDdlFolder dataStoreDesignerDdlFolder, DataStoreObjectType dataStoreObjectType) {
		this.scp = scp;
		this.legacyServiceProvider = legacyServiceProvider;
		this.dataStoreDesignerDdlFolder = dataStoreDesignerDdlFolder;
		this.dataStoreObjectType = dataStoreObjectType;
	}

	@Override
	public String getKey() {
		return DATA_STORE_GENERATE_DDL_SCRIPT_REACTION_KEY;
	}

	@Override
	public Value activate(Value[] args) {
		// Requires exactly one argument, the data store DTO.
		ParameterCountException.check(args, 1, 1);

		PersistedDataStoreConfig dsc;
		try {
			// Any Exception is caught here, so a malformed DTO and a lookup error both give the
			// same fetching error key.
			dsc = dataStoreObjectType.getBeanFromDto(args[0]);
		} catch (Exception e) {
			LOG.error("Error fetching the data store during DDL download", e);
			return ReturnDictionary.returnError("dsd.errorMessage.ddl.errorFetching");
		}

		// Generate DDL script
		String ddlScript;
		try {
			// scp.get() supplies the caller's service context; its identity is later passed to the
			// validator when it produces the DDL.
			ddlScript = generateDdlScript(dsc, scp.get());
		} catch (Exception e) {
			LOG.error("Error generating the DDL script in data store designer", e);
			// Built by hand instead of with ReturnDictionary so the exception text can be added
			// under errorMessage, next to the generic error key.
			return Type.MAP.valueOf(ImmutableDictionaryBuilder.builder()
					.put("success", Value.FALSE)
					.put("error", Type.STRING.valueOf("dsd.errorMessage.ddl.errorGenerating"))
					.put(ERROR_MESSAGE_KEY, Type.STRING.valueOf(e.getMessage()))
					.build());
		}

		// Upload the document to generated DDL scripts folder
		Long fileId;
		String fileName = getDdlScriptFileName(dsc);
		try {
			// Uploads into the folder whose id the DDL folder bean supplies, with a fixed
			// description and the sql extension passed separately from the name. An empty script
			// from generateDdlScript still produces an empty document.
			fileId = legacyServiceProvider.getExtendedContentService().upload(
					fileName,
					"No description",
					FILE_EXTENSION, dataStoreDesignerDdlFolder.getId(),
					new ByteArrayInputStream(ddlScript.getBytes(ENCODING)));
		} catch (Exception e) {
			LOG.error("Error uploading the DDL script in data store designer", e);
			return ReturnDictionary.returnError("dsd.errorMessage.ddl.errorUploading");
		}

		// The Long document id is converted with intValue to build the integer success value.
		return ReturnDictionary.returnSuccess(Type.INTEGER.valueOf(fileId.intValue()));
	}

	/**
	 * Returns an empty string, rather than failing, when the config has no data source key, has no
	 * entities, or names a data source that does not exist. The checks short-circuit in that
	 * order, so the existence lookup runs only for a non-empty key. Otherwise the validator
	 * produces the script for the calling user's identity.
	 */
	private String generateDdlScript(PersistedDataStoreConfig dsc, ServiceContext sc) throws AppianException {
		if (StringUtils.isEmpty(dsc.getDataSourceKey()) || CollectionUtils.isEmpty(dsc.getEntities())
				|| !DoesDataSourceExist.doesDataSourceExist(dsc.getDataSourceKey())) {
			return "";
		}
		// Declared outside the try so the finally block can close it; it stays null if building
		// the repository, factory or validator throws, and then nothing is closed.
		DataStoreValidator dsv = null;
		try {
			DatatypeModelRepositoryProvider dtmRepoProvider = new DatatypeModelRepositoryProviderImpl(sc);
			DataStoreFactory dsf = new TeneoDataStoreFactory(dtmRepoProvider.get());
			dsv = dsf.getDataStoreValidator(dsc);
			return dsv.getEndUserDdlScript(sc.getIdentity().getIdentity());
		} finally {
			try {
				if (dsv != null) {
					dsv.close();
				}
			} catch (Exception e) {
				// A close failure is logged but not rethrown, so it neither replaces the returned
				// script nor hides an exception from generation.
				LOG.error("Error closing data store validator: " + dsv, e);
			}
		}
	}
	/**
	 * Strips characters not allowed in file names and appends " DDL". A null name, or one that is
	 * blank after stripping, falls back to "DDL Script". For example, a store named Orders yields
	 * "Orders DDL".
	 */
	private String getDdlScriptFileName(PersistedDataStoreConfig dsc) {
		String fileName = dsc.getName() == null ? "" : dsc.getName();
		fileName = ContentUtils.removeAllInvalidFileNameCharacters(fileName);
		if (StringUtils.isBlank(fileName)) {
			fileName = "DDL Script";
		} else {
			fileName = fileName + " DDL";
		}
		return fileName;
	}

}
