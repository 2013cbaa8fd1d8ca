/*
 * Reads the implementationType feature as an ImplementationType literal; this class offers no
 * setter.
 */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.ImplementationType;

/** The implementation of an operation. */
public class OperationImplementationTO extends ModelElementTO {

  public ImplementationType getImplementationType() {
    return (ImplementationType) get("implementationType");
  }
}
