// Stand-in for the platform's data store: a draft or a published version of its entities.
package com.torneno.type.external.config;

import java.util.List;
import java.util.UUID;

public class PersistedDataStoreConfig {
  public static final int VERSION_NUMBER_LATEST = -1;
  public static final int VERSION_NUMBER_DRAFT = 0;

  private final Long id;
  private final String uuid;
  private final String name;
  private final String dataSourceKey;
  private final List<String> entities;
  private final Integer versionNumber;
  private final boolean modifiedDraft;

  public PersistedDataStoreConfig(Long id, String uuid, String name, String dataSourceKey, List<String> entities,
      int versionNumber, boolean modifiedDraft) {
    this.id = id;
    this.uuid = uuid;
    this.name = name;
    this.dataSourceKey = dataSourceKey;
    this.entities = entities;
    this.versionNumber = versionNumber;
    this.modifiedDraft = modifiedDraft;
  }

  PersistedDataStoreConfig copy(Long id, int versionNumber, boolean modifiedDraft) {
    return new PersistedDataStoreConfig(id, uuid == null ? UUID.randomUUID().toString() : uuid, name, dataSourceKey,
        entities, versionNumber, modifiedDraft);
  }

  public Long getId() {
    return id;
  }

  String getUuid() {
    return uuid;
  }

  public Integer getVersionNumber() {
    return versionNumber;
  }

  public String getName() {
    return name;
  }

  public String getDataSourceKey() {
    return dataSourceKey;
  }

  public List<String> getEntities() {
    return entities;
  }

  public boolean isDraft() {
    return versionNumber == VERSION_NUMBER_DRAFT;
  }

  public boolean isModifiedDraft() {
    return modifiedDraft;
  }
}
