package com.torneno.datastoredesigner.ddl;

import com.torneno.security.authz.SystemContent;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.Folder;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.KnowledgeFolder;

import java.util.Optional;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

/**
 * Resolves the DDL folder by its fixed system UUID and caches the id in this instance after the
 * first successful lookup.
 */
public class DataStoreDesignerDdlFolder {

  private static final Logger LOG = Logger.getLogger(DataStoreDesignerDdlFolder.class);

  private final Supplier<ContentService> contentServiceSupplier;
  private Long folderId;

  public DataStoreDesignerDdlFolder(Supplier<ContentService> contentServiceSupplier) {
    this.contentServiceSupplier = contentServiceSupplier;
  }

  /**
   * Fetches the id of the Data Store Designer DDL folder
   * @return the id of the Data Store Designer DDL folder, creating the folder if it doesn't exist
   */
  public Long getId() {
    // The lookup is by UUID rather than by name. A folder created here is given that same UUID, so
    // later lookups find it.
    if (folderId == null) {
      folderId = contentServiceSupplier.get().getIdByUuid(SystemContent.DDL_DATA_STORE_DESIGNER_FOLDER.getContentUuid());
      if (folderId == null) {
        folderId = createFolder(contentServiceSupplier.get());
      }
    }
    return folderId;
  }

  /**
   * Same as {@link DataStoreDesignerDdlFolder#getId} but will not create the folder if it doesn't exist. Used for cleanup scheduled task.
   * @return the id of the Data Store Designer DDL folder if it exists, empty optional otherwise
   */
  public Optional<Long> getIdIfExists() {
    // A missing folder is not cached, so each call looks it up again until the folder exists.
    if (folderId == null) {
      folderId = contentServiceSupplier.get().getIdByUuid(SystemContent.DDL_DATA_STORE_DESIGNER_FOLDER.getContentUuid());
    }
    return Optional.ofNullable(folderId);
  }

  private Long createFolder(ContentService contentService) {
    Folder ddlFolder = new KnowledgeFolder();
    ddlFolder.setName(SystemContent.DDL_DATA_STORE_DESIGNER_FOLDER.getName());
    ddlFolder.setParent(ContentConstants.KNOWLEDGE_ROOT);
    ddlFolder.setUuid(SystemContent.DDL_DATA_STORE_DESIGNER_FOLDER.getContentUuid());
    ddlFolder.removeVisibility(35);
    ddlFolder.setSecurity(33);
    try {
      // Checked failures become IllegalStateException, so getId either returns an id or throws.
      return contentService.create(ddlFolder, ContentConstants.UNIQUE_NONE);
    } catch (InvalidContentException | StorageLimitException | PrivilegeException | InsufficientNameUniquenessException | DuplicateUuidException e) {
      LOG.error("Unable to create Data Store Designer DDL folder", e);
      throw new IllegalStateException("Unable to create Data Store Designer DDL folder", e);
    }
  }
}
