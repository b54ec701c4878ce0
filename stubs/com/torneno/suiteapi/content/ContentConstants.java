// Stand-in for the platform's content constants.
package com.torneno.suiteapi.content;

public final class ContentConstants {
  public static final Long KNOWLEDGE_ROOT = 0L;
  public static final int UNIQUE_NONE = 0;
  public static final Integer COLUMN_CREATED_TIMESTAMP = 1;
}
