package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * Told by {@link ElementChangedNotifier} when model elements change, so that views refresh them.
 */
public interface IElementChangedListener {

  /** The element itself (name, flags, stereotypes ...) changed. */
  default void elementModified(ModelElementTO element) {
  }

  /** The children of the element's parent changed. */
  default void parentContentModified(ModelElementTO element) {
  }

  /** The contents of the element (for example a test flow) changed. */
  default void elementContentsModified(ModelElementTO element) {
  }
}
