// Stand-in for the platform's data store type: reads the designer's DTO.
package com.torneno.type.external.config.content;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.type.external.config.PersistedDataStoreConfig;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class DataStoreObjectType {
  public PersistedDataStoreConfig getBeanFromDto(Value dto) throws AppianException {
    if (!(dto.getValue() instanceof ImmutableDictionary)) {
      throw new AppianException("The data store is not a dictionary: " + dto);
    }
    ImmutableDictionary fields = (ImmutableDictionary) dto.getValue();
    Integer id = fields.get("id") == null ? null : Type.INTEGER.cast(fields.get("id"), null);
    return new PersistedDataStoreConfig(id == null ? null : id.longValue(), text(fields, "uuid"), text(fields, "name"),
        text(fields, "dataSourceKey"),
        Arrays.stream(StringUtils.defaultString(text(fields, "entities")).split(";"))
            .map(String::trim).filter(entity -> !entity.isEmpty()).toList(),
        PersistedDataStoreConfig.VERSION_NUMBER_DRAFT, true);
  }

  private static String text(ImmutableDictionary fields, String key) {
    return fields.get(key) == null ? null : Type.STRING.cast(fields.get(key), null);
  }
}
