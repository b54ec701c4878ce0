// Stand-in for the platform's data store repository: drafts and published versions in memory.
package com.torneno.type.external.config;

import com.torneno.datasources.fn.DoesDataSourceExist;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.external.DataStoreFactory;
import com.torneno.type.external.DataStoreValidator;
import com.torneno.type.external.ValidationResult;
import com.torneno.type.external.teneoimpl.TeneoDataStoreFactory;
import com.torneno.type.model.DatatypeModelRepositoryProviderImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DataStoreConfigRepository {
  private final DataStoreFactory factory =
      new TeneoDataStoreFactory(new DatatypeModelRepositoryProviderImpl(new ServiceContext()).get());
  private final Map<Long, PersistedDataStoreConfig> drafts = new HashMap<>();
  private final Map<Long, List<PersistedDataStoreConfig>> versions = new HashMap<>();
  private long lastId;

  public synchronized Long createDraft(PersistedDataStoreConfig config) {
    Long id = ++lastId;
    drafts.put(id, config.copy(id, PersistedDataStoreConfig.VERSION_NUMBER_DRAFT, true));
    return id;
  }

  public synchronized void updateDraft(PersistedDataStoreConfig config) throws AppianException {
    checkExists(config.getId());
    drafts.put(config.getId(), config.copy(config.getId(), PersistedDataStoreConfig.VERSION_NUMBER_DRAFT, true));
  }

  public synchronized PersistedDataStoreConfig getDraft(String uuid) throws AppianException {
    return drafts.values().stream().filter(draft -> draft.getUuid().equals(uuid)).findFirst()
        .orElseThrow(() -> new AppianException("No data store has the uuid " + uuid));
  }

  public synchronized PersistedDataStoreConfig getVersion(Long id, int versionNumber) throws AppianException {
    checkExists(id);
    List<PersistedDataStoreConfig> published = versions.getOrDefault(id, List.of());
    return published.isEmpty() ? drafts.get(id) : published.get(published.size() - 1);
  }

  private void checkExists(Long id) throws AppianException {
    if (!drafts.containsKey(id)) {
      throw new AppianException("No data store has the id " + id);
    }
  }

  public ValidationResult validate(PersistedDataStoreConfig config) {
    String unmapped = config.getEntities().stream().filter(entity -> !entity.contains("("))
        .collect(Collectors.joining(", "));
    String typeMappingMessage = unmapped.isEmpty() ? "" : "No column list for the entities " + unmapped;
    if (!DoesDataSourceExist.doesDataSourceExist(config.getDataSourceKey())) {
      return new ValidationResult("The data source " + config.getDataSourceKey() + " can't be reached",
          typeMappingMessage, "");
    }
    try (DataStoreValidator validator = factory.getDataStoreValidator(config)) {
      List<String> missing = validator.getMissingTables();
      return new ValidationResult("", typeMappingMessage,
          missing.isEmpty() ? "" : "The data source has no tables for " + String.join(", ", missing));
    }
  }

  public synchronized PersistedDataStoreConfig createVersion(PersistedDataStoreConfig config,
      boolean createTablesAutomatically) throws AppianException {
    PersistedDataStoreConfig draft = config.copy(config.getId() == null ? ++lastId : config.getId(),
        PersistedDataStoreConfig.VERSION_NUMBER_DRAFT, true);
    drafts.put(draft.getId(), draft);
    if (createTablesAutomatically && DoesDataSourceExist.doesDataSourceExist(draft.getDataSourceKey())) {
      try (DataStoreValidator validator = factory.getDataStoreValidator(draft)) {
        validator.createMissingTables();
      }
    }
    ValidationResult result = validate(draft);
    if (!result.isValid()) {
      throw new DataStoreConfigNotPublishableException(draft, result);
    }
    List<PersistedDataStoreConfig> published = versions.computeIfAbsent(draft.getId(), id -> new ArrayList<>());
    PersistedDataStoreConfig version = draft.copy(draft.getId(), published.size() + 1, false);
    published.add(version);
    drafts.put(draft.getId(), draft.copy(draft.getId(), PersistedDataStoreConfig.VERSION_NUMBER_DRAFT, false));
    return version;
  }
}
