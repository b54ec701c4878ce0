// Stand-in for the platform's provider of the datatype model repository.
package com.torneno.type.model;

public interface DatatypeModelRepositoryProvider {
  Object get();
}
