// Stand-in for the platform's validation result: data source, type mapping and table messages, "" where all is well.
package com.torneno.type.external;

import java.util.Arrays;
import java.util.Locale;

public class ValidationResult {
  private final String[] messages;

  public ValidationResult(String dataSourceMessage, String typeMappingMessage, String tablesMessage) {
    this.messages = new String[] {dataSourceMessage, typeMappingMessage, tablesMessage};
  }

  public String[] getLocalizedMessages(Locale locale, boolean includeDetails) {
    return messages.clone();
  }

  public boolean isValid() {
    return Arrays.stream(messages).allMatch(String::isEmpty);
  }
}
