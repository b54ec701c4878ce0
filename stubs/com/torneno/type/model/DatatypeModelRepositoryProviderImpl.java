// Stand-in for the platform's datatype model repository provider: the model of the caller's context.
package com.torneno.type.model;

import com.torneno.services.ServiceContext;

public class DatatypeModelRepositoryProviderImpl implements DatatypeModelRepositoryProvider {
  private final ServiceContext serviceContext;

  public DatatypeModelRepositoryProviderImpl(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
  }

  @Override
  public Object get() {
    return serviceContext;
  }
}
