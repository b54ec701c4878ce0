/*
 * Exercises the data store designer end to end through a Spring context built from
 * DataStoreDesignerSpringConfig. Reactions are found by key and expression functions by SYS id,
 * and their results are checked through their string forms. Each test gets a fresh context and its
 * own in-memory H2 database, and that database's JDBC URL is also the store's data source key, so
 * tables made by execute are the ones validation and publishing see. Generated DDL scripts are
 * read back through the context's in-memory content service. Feature toggles and deployment
 * settings are driven by system properties, which the tests clear again because they are global to
 * the JVM.
 */
package com.torneno.datastoredesigner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.datastoredesigner.ddl.DataStoreDesignerDdlCleanupTask;
import com.torneno.datastoredesigner.ddl.DataStoreDesignerDdlFolder;
import com.torneno.datastoredesigner.ddl.DataStoreDesignerDdlFolderConfiguration;
import com.torneno.datastoredesigner.functions.DataStoreGenerateDDLScriptReaction;
import com.torneno.datastoredesigner.functions.DoesDataStoreHaveModifiedDraftFunction;
import com.torneno.datastoredesigner.functions.DoesDataStoreHavePublishedVersionFunction;
import com.torneno.datastoredesigner.functions.GetDataStorePublishedNameFunction;
import com.torneno.datastoredesigner.functions.IsAutoUpdateSchemasEnabledFunction;
import com.torneno.datastoredesigner.functions.SaveAndPublishDataStoreReaction;
import com.torneno.datastoredesigner.functions.SaveDataStoreAsDraftReaction;
import com.torneno.datastoredesigner.functions.ValidateDataStoreReaction;
import com.torneno.features.FeatureToggleClient;
import com.torneno.storedprocedure.util.ImmutableDictionaryBuilder;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentFilter;
import com.torneno.suiteapi.content.ContentService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class DataStoreDesignerTest {
  /**
   * The system property the toggle client reads; while it is "true", the cleanup task's enabled()
   * answers true.
   */
  private static final String SAIL_TOGGLE = "ae.mining-data-prep.data-store-designer-sail";
  /**
   * Static because JUnit makes a new instance for each test, so an instance field would restart at
   * zero and every test would share "test1".
   */
  private static int databases;

  private AnnotationConfigApplicationContext context;
  private String database;

  @BeforeEach
  void start() {
    // A new context per test means the content service, the stored data stores and the DDL folder
    // all start empty, which the folder test relies on.
    context = new AnnotationConfigApplicationContext(DataStoreDesignerSpringConfig.class);
    // The first test gets "jdbc:h2:mem:test1", the next "test2", and so on. DB_CLOSE_DELAY=-1
    // keeps the H2 database alive after its last connection closes; without it, a table made by
    // execute would be gone before the reaction connects.
    database = "jdbc:h2:mem:test" + (++databases) + ";DB_CLOSE_DELAY=-1";
  }

  @AfterEach
  void stop() {
    // The H2 database stays in memory after this, but no later test reuses its name.
    context.close();
  }

  private Value dto(Integer id, String name, String entities) {
    return dto(id, name, database, entities);
  }

  /**
   * Builds the map argument of the designer reactions. The id is left out when null, so a store
   * that has never been saved has no id; the tests' first save of such a store returns id=1. The
   * uuid is always "sales-store", which is the key the modified-draft function is asked about.
   * entities is a string such as "Customer(id INT); SalesOrder(id INT, total DECIMAL(10,2))".
   */
  private static Value dto(Integer id, String name, String dataSourceKey, String entities) {
    ImmutableDictionaryBuilder fields = ImmutableDictionaryBuilder.builder();
    if (id != null) {
      fields.put("id", Type.INTEGER.valueOf(id));
    }
    // The builder builds with buildOrThrow, so putting a key twice would throw; for that reason id
    // is added only in the branch above.
    return Type.MAP.valueOf(fields.put("uuid", Type.STRING.valueOf("sales-store"))
        .put("name", Type.STRING.valueOf(name))
        .put("dataSourceKey", Type.STRING.valueOf(dataSourceKey))
        .put("entities", Type.STRING.valueOf(entities))
        .build());
  }

  /**
   * Picks the reaction bean whose key matches; orElseThrow fails the test with
   * NoSuchElementException if none does. Map results print in insertion order as {key=value, ...},
   * and BOOLEAN values print as true or false.
   */
  private String react(String key, Value... args) {
    return context.getBeansOfType(ReactionFunction.class).values().stream()
        .filter(reaction -> reaction.getKey().equals(key)).findFirst().orElseThrow()
        .activate(args).toString();
  }

  /**
   * Functions are evaluated with an empty EvalPath and context; the result's string form is what
   * the tests compare.
   */
  private String eval(String name, Value... args) throws Exception {
    return context.getBean(FunctionSupplier.class).get(new Id(Domain.SYS, name))
        .eval(new EvalPath(), args, new AppianScriptContext()).toString();
  }

  /**
   * Opens a new connection for every statement, which works only because DB_CLOSE_DELAY keeps the
   * database between connections.
   */
  private void execute(String sql) throws Exception {
    try (Connection connection = DriverManager.getConnection(database)) {
      connection.createStatement().execute(sql);
    }
  }

  /**
   * The provider holds a single ContentService, so every call sees the same documents.
   */
  private ContentService contentService() {
    return context.getBean(LegacyServiceProvider.class).getExtendedContentService();
  }

  /**
   * Lists at most 100 children of the folder that have one of the given extensions, ordered by
   * creation time, oldest first; the file-name test depends on that order.
   */
  private Content[] documents(Long folderId, String... extensions) {
    ContentFilter filter = new ContentFilter(1);
    filter.setExtension(extensions);
    return (Content[]) contentService().getChildrenPaging(folderId, filter, 0, 0, 100, null, null).getResults();
  }

  /**
   * The createTables flag travels as a BOOLEAN of 1 or 0.
   */
  private String publish(Value dto, boolean createTables) {
    return react(SaveAndPublishDataStoreReaction.SAVE_AND_PUBLISH_DATA_STORE_KEY, dto, Type.BOOLEAN.valueOf(createTables ? 1 : 0));
  }

  @Test
  void isAutoUpdateSchemasEnabledFollowsTheDeploymentSetting() throws Exception {
    System.setProperty("autoUpdateSchemas", "true");
    assertEquals("true", eval(IsAutoUpdateSchemasEnabledFunction.FN_NAME));
    // Cleared so the default (false) holds here and in later tests.
    System.clearProperty("autoUpdateSchemas");
    assertEquals("false", eval(IsAutoUpdateSchemasEnabledFunction.FN_NAME));
  }

  @Test
  void saveAsDraftCreatesThenUpdatesTheDraft() throws Exception {
    String valid = "isValid=true, errorKey=null, moreInfo=null, showUpdateDatabaseSection=false";
    // The first save has no id, so the store is created: id=1 and versionNumber=0, since nothing
    // is published yet.
    assertEquals("{success=true, id=1, versionNumber=0, errorResult={" + valid + "}}",
        react(SaveDataStoreAsDraftReaction.SAVE_DATA_STORE_DRAFT_KEY, dto(null, "Sales", "Customer(id INT)")));
    // Saving again with id=1 updates that same store rather than making a second one.
    assertEquals("{success=true, id=1, versionNumber=0, errorResult={" + valid + "}}",
        react(SaveDataStoreAsDraftReaction.SAVE_DATA_STORE_DRAFT_KEY, dto(1, "Sales 2", "Customer(id INT)")));
    // With no published version, the name function answers with the latest draft's name, "Sales
    // 2".
    assertEquals("Sales 2", eval(GetDataStorePublishedNameFunction.FN_NAME, Type.INTEGER.valueOf(1)));
    // An id that matches no store fails with id=null and a general saving error.
    assertTrue(react(SaveDataStoreAsDraftReaction.SAVE_DATA_STORE_DRAFT_KEY, dto(7, "Sales", "Customer(id INT)"))
        .startsWith("{success=false, id=null, versionNumber=0, errorResult={isValid=false, errorKey=dsd.banner.generalErrorSaving"));
  }

  @Test
  void validateAcceptsAStoreWhoseTablesExist() throws Exception {
    execute("CREATE TABLE Customer (id INT)");
    assertEquals("{isValid=true, errorKey=null, moreInfo=null, showUpdateDatabaseSection=false}",
        react(ValidateDataStoreReaction.VALIDATE_DATA_STORE_KEY, dto(null, "Sales", "Customer(id INT)")));
  }

  @Test
  void validationBannerNamesTheFirstProblem() {
    String validate = ValidateDataStoreReaction.VALIDATE_DATA_STORE_KEY;
    // No JDBC driver accepts this URL, so the data source check fails first, ahead of the
    // malformed entity.
    assertTrue(react(validate, dto(null, "Sales", "jdbc:nosuch:db", "Customer"))
        .matches("\\{isValid=false, errorKey=dsd.banner.dataSourceError, moreInfo=.+, showUpdateDatabaseSection=false}"));
    // "Customer" has no column list, so type mapping fails. The database is also empty, yet only
    // this first problem is reported, which shows that mapping is checked before tables.
    assertTrue(react(validate, dto(null, "Sales", "Customer"))
        .matches("\\{isValid=false, errorKey=dsd.banner.typeMappingError, moreInfo=.+, showUpdateDatabaseSection=false}"));
    // Well formed, but the empty database has no Customer table, so the banner offers the
    // update-database section.
    assertTrue(react(validate, dto(null, "Sales", "Customer(id INT)"))
        .matches("\\{isValid=false, errorKey=dsd.banner.noMatchingTables, moreInfo=.+, showUpdateDatabaseSection=true}"));
    // A plain string where the map is expected gives a general fetching error.
    assertTrue(react(validate, Type.STRING.valueOf("Sales")).startsWith("{isValid=false, errorKey=dsd.banner.generalErrorFetching"));
  }

  @Test
  void saveAndPublishCreatesTheTablesAndPublishes() throws Exception {
    // createTables=true creates both tables and publishes version 1.
    assertEquals("{success=true, id=1, versionNumber=1, errorResult="
            + "{isValid=true, errorKey=null, moreInfo=null, showUpdateDatabaseSection=false}}",
        publish(dto(null, "Sales", "Customer(id INT); SalesOrder(id INT, total DECIMAL(10,2))"), true));
    // Succeeds only if publishing really created SalesOrder.
    execute("INSERT INTO SalesOrder VALUES (1, 9.5)");
    // Republishing with SalesOrder left out and without creating tables still succeeds, because
    // Customer already exists; the version goes up to 2.
    assertEquals("{success=true, id=1, versionNumber=2, errorResult="
            + "{isValid=true, errorKey=null, moreInfo=null, showUpdateDatabaseSection=false}}",
        publish(dto(1, "Sales", "Customer(id INT)"), false));
  }

  @Test
  void aStoreThatCannotBePublishedIsSavedAsADraft() throws Exception {
    // Publishing fails on the missing table, but the store is still kept as draft id=1, version 0,
    // which draftSaved=true reports.
    assertTrue(publish(dto(null, "Sales", "Customer(id INT)"), false).matches("\\{success=false, id=1, versionNumber=0, "
        + "errorResult=\\{isValid=false, errorKey=dsd.banner.noMatchingTables, moreInfo=.+, showUpdateDatabaseSection=true}, draftSaved=true}"));
    assertEquals("true", eval(DoesDataStoreHaveModifiedDraftFunction.FN_NAME, Type.STRING.valueOf("sales-store")));
    assertEquals("false", eval(DoesDataStoreHavePublishedVersionFunction.FN_NAME, Type.INTEGER.valueOf(1)));
  }

  @Test
  void functionsAnswerFromThePublishedVersion() throws Exception {
    publish(dto(null, "Sales", "Customer(id INT)"), true);
    assertEquals("true", eval(DoesDataStoreHavePublishedVersionFunction.FN_NAME, Type.INTEGER.valueOf(1)));
    // Just after publishing, the draft matches the published version.
    assertEquals("false", eval(DoesDataStoreHaveModifiedDraftFunction.FN_NAME, Type.STRING.valueOf("sales-store")));
    // Renaming in a draft marks the store modified but leaves the published name as "Sales".
    react(SaveDataStoreAsDraftReaction.SAVE_DATA_STORE_DRAFT_KEY, dto(1, "Sales 2", "Customer(id INT)"));
    assertEquals("true", eval(DoesDataStoreHaveModifiedDraftFunction.FN_NAME, Type.STRING.valueOf("sales-store")));
    assertEquals("Sales", eval(GetDataStorePublishedNameFunction.FN_NAME, Type.INTEGER.valueOf(1)));
  }

  @Test
  void functionsOnAnUnknownStoreAnswerNo() throws Exception {
    assertEquals("false", eval(DoesDataStoreHavePublishedVersionFunction.FN_NAME, Type.INTEGER.valueOf(99)));
    assertEquals("false", eval(DoesDataStoreHaveModifiedDraftFunction.FN_NAME, Type.STRING.valueOf("no-such-store")));
    // The missing name comes back as a null value, whose string form is "null".
    assertEquals("null", eval(GetDataStorePublishedNameFunction.FN_NAME, Type.INTEGER.valueOf(99)));
  }

  @Test
  void ddlScriptCreatesTheMissingTablesInTheDdlFolder() throws Exception {
    // Customer already exists, so the script must contain only the SalesOrder statement.
    execute("CREATE TABLE Customer (id INT)");
    String result = react(DataStoreGenerateDDLScriptReaction.DATA_STORE_GENERATE_DDL_SCRIPT_REACTION_KEY,
        dto(null, "Sales", "Customer(id INT); SalesOrder(id INT, total DECIMAL(10,2))"));
    Content[] scripts = documents(context.getBean(DataStoreDesignerDdlFolder.class).getId(), "sql");
    assertEquals(1, scripts.length);
    // The reaction's result is the id of the new script document.
    assertEquals("{success=true, result=" + scripts[0].getId() + "}", result);
    assertEquals("Sales DDL", scripts[0].getName());
    assertEquals("CREATE TABLE SalesOrder (id INT, total DECIMAL(10,2));\n", new String(scripts[0].getData(), StandardCharsets.UTF_8));
  }

  @Test
  void ddlFileNamesAreCleanedAndShareOneFolder() {
    DataStoreDesignerDdlFolder folder = context.getBean(DataStoreDesignerDdlFolder.class);
    // Nothing has made the DDL folder yet in this fresh context.
    assertFalse(folder.getIdIfExists().isPresent());
    // Removing ':', '/' and '?' turns "Sales: a/b?" into "Sales ab", so the document is named
    // "Sales ab DDL".
    react(DataStoreGenerateDDLScriptReaction.DATA_STORE_GENERATE_DDL_SCRIPT_REACTION_KEY, dto(null, "Sales: a/b?", "Customer(id INT)"));
    // This name is only spaces and such characters, so nothing usable is left and the document
    // gets the name "DDL Script".
    react(DataStoreGenerateDDLScriptReaction.DATA_STORE_GENERATE_DDL_SCRIPT_REACTION_KEY, dto(null, " *|* ", "Customer(id INT)"));
    assertArrayEquals(new String[] {"Sales ab DDL", "DDL Script"},
        Arrays.stream(documents(folder.getIdIfExists().get(), "sql")).map(Content::getName).toArray());
  }

  @Test
  void cleanupDeletesOnlyOldSqlDocumentsOfTheDdlFolder() throws Exception {
    DataStoreDesignerDdlCleanupTask task = context.getBean(DataStoreDesignerDdlCleanupTask.class);
    System.setProperty(SAIL_TOGGLE, "true");
    assertTrue(task.enabled());
    // The toggle is off from here on, yet both runs below still delete, so run does not stop when
    // enabled() is false.
    System.clearProperty(SAIL_TOGGLE);
    assertFalse(task.enabled());

    react(DataStoreGenerateDDLScriptReaction.DATA_STORE_GENERATE_DDL_SCRIPT_REACTION_KEY, dto(null, "Sales", "Customer(id INT)"));
    DataStoreDesignerDdlFolder folder = context.getBean(DataStoreDesignerDdlFolder.class);
    Long folderId = folder.getId();
    // Two controls: a non-sql document inside the DDL folder and a sql document under parent 0.
    contentService().upload("notes", "", "txt", folderId, new ByteArrayInputStream(new byte[0]));
    contentService().upload("elsewhere", "", "sql", 0L, new ByteArrayInputStream(new byte[0]));
    // With the configured maximum age, the freshly made script is kept.
    task.run();
    assertEquals(1, documents(folderId, "sql").length);

    // Makes sure the documents are at least a few milliseconds old when the zero-age task runs.
    Thread.sleep(5);
    // A second task that shares this context's folder and toggle client, with its maximum document
    // age overridden to 0.
    new DataStoreDesignerDdlCleanupTask(this::contentService, folder, context.getBean(FeatureToggleClient.class),
        new DataStoreDesignerDdlFolderConfiguration() {
          @Override
          public Long getMaxDocumentAge() {
            return 0L;
          }
        }).run();
    // Only the sql document in the DDL folder is deleted; the txt document there and the sql
    // document under parent 0 survive.
    assertEquals(0, documents(folderId, "sql").length);
    assertEquals(1, documents(folderId, "txt").length);
    assertEquals(1, documents(0L, "sql").length);
  }
}
