/*
 * Periodically deletes old sql documents from the Data Store Designer DDL folder. The run period
 * comes from the folder configuration, and a feature toggle gates the task. run looks up the
 * folder without creating it. deleteOldDdls then pages through the folder's children oldest first
 * and collects the ids created before now minus the configured maximum age. It deletes them all in
 * one call.
 */
package com.torneno.datastoredesigner.ddl;

import com.torneno.content.CleanupFolderTimerTask;
import com.torneno.features.FeatureToggleClient;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentFilter;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.google.common.collect.Sets;

import java.sql.Timestamp;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

/**
 * Deletes old DDLs stored to facilitate the Data Store Designer update database functionality
 */
public class DataStoreDesignerDdlCleanupTask extends CleanupFolderTimerTask {

  private static final String FILE_EXTENSION = "sql";
  /**
   * Shared filter that restricts the listing to documents with the sql extension; the static block
   * sets the extension once, at class load.
   */
  static final ContentFilter FILTER = new ContentFilter(1);
  static {
    FILTER.setExtension(new String[]{FILE_EXTENSION});
  }

  /**
   * Page size for the children listing, and also the step by which the page offset advances.
   */
  static final int BATCH_SIZE = 1000;

  private static final Logger LOG = Logger.getLogger(DataStoreDesignerDdlCleanupTask.class);

  private final Supplier<ContentService> contentServiceSupplier;
  private final DataStoreDesignerDdlFolder folder;
  private final FeatureToggleClient featureToggleClient;
  private final DataStoreDesignerDdlFolderConfiguration ddlDocumentFolderConfiguration;

  public DataStoreDesignerDdlCleanupTask(Supplier<ContentService> contentServiceSupplier, DataStoreDesignerDdlFolder folder,
                                         FeatureToggleClient featureToggleClient,
                                         DataStoreDesignerDdlFolderConfiguration ddlDocumentFolderConfiguration) {
    this.contentServiceSupplier = contentServiceSupplier;
    this.folder = folder;
    this.featureToggleClient = featureToggleClient;
    this.ddlDocumentFolderConfiguration = ddlDocumentFolderConfiguration;
  }

  @Override
  public long getCleanupPeriodMs() {
    // Falls back to one day when the configuration does not set cleanupInterval.
    return ddlDocumentFolderConfiguration.getCleanupIntervalTimeMs();
  }

  @Override
  public boolean enabled() {
    return featureToggleClient.isFeatureEnabled("ae.mining-data-prep.data-store-designer-sail");
  }

  @Override
  public void run() {
    // Any failure is logged and swallowed, so no exception escapes run.
    try {
      Optional<Long> folderIdOptional = folder.getIdIfExists();
      // If the folder has never been created there is nothing to clean, and the task does not
      // create it.
      if (!folderIdOptional.isPresent()) {
        return;
      }
      deleteOldDdls(System.currentTimeMillis(), folderIdOptional.get());
    } catch (Exception e) {
      LOG.error("Exception in cleanup of Data Store Designer DDL Folder", e);
    }
  }

  /**
   * Strategy:
   *  - Read the files within the DDL Folder, by
   *    pages of BATCH_SIZE, oldest first
   *  - Check if the creation timestamp is before the retention threshold
   *  - Save the ids of those files that need to be removed
   *  - Delete those ids
   *
   */
  private void deleteOldDdls(long now, Long folderId) throws InvalidContentException,
      InvalidTypeMaskException, PrivilegeException, HasChildrenException {
    // Example: with the 30-day default maximum age, a document is collected only if it was created
    // strictly earlier than 30 days before now.
    Timestamp timestampThreshold = new Timestamp(now - ddlDocumentFolderConfiguration.getMaxDocumentAge());
    Set<Long> idsToDelete = Sets.newHashSet();
    int i = 0;
    ResultPage resultsPage;
    do {
      // Each page is fetched through a fresh supplier call, starting at offset i and sorted by
      // creation time ascending.
      resultsPage = contentServiceSupplier.get().getChildrenPaging(
          folderId,
          FILTER,
          0,
          i,
          BATCH_SIZE,
          ContentConstants.COLUMN_CREATED_TIMESTAMP,  // ascending order to allow early exit from pulling documents
          Constants.SORT_ORDER_ASCENDING
      );
      Content[] docsPage = (Content[]) resultsPage.getResults();
      for (Content content : docsPage) {
        // Because pages are oldest first, the first null entry or the first document not older
        // than the threshold ends the scan of this page; the outer loop still requests further
        // pages while more items are available.
        if (content == null || !content.getCreatedTimestamp().before(timestampThreshold)) {
          break;
        }
        idsToDelete.add(content.getId());
      }
      // Example: 2500 available items give offsets 0, 1000 and 2000; after the third page i is
      // 3000 and the loop stops. An empty folder still costs one request.
      i += BATCH_SIZE;
    } while (resultsPage.getAvailableItems() > i);

    if (LOG.isDebugEnabled()) {
      LOG.debug("The total number of DDL files to delete is " + idsToDelete.size());
      if (!idsToDelete.isEmpty()) {
        LOG.debug("The following DDL files are about to be deleted: " + idsToDelete);
      } else {
        // The day count in this message rounds down, because TimeUnit conversion truncates.
        LOG.debug("There are no DDL files files older than " +
            TimeUnit.DAYS.convert(ddlDocumentFolderConfiguration.getMaxDocumentAge(), TimeUnit.MILLISECONDS) +
            " day(s) to garbage collect");
      }
    }

    // The set keeps each id once across pages, and the delete call is skipped when nothing is old
    // enough.
    if (!idsToDelete.isEmpty()) {
      contentServiceSupplier.get().delete(idsToDelete.toArray(new Long[0]), false);
    }
  }
}
