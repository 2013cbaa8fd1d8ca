package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.base.ObjectTO;

/**
 * Told by {@link ObjectChangedNotifier} when server objects (for example user circles) are created, deleted or
 * modified.
 */
public interface IObjectChangedListener {

  void objectCreated(ObjectTO object);

  void objectDeleted(ObjectTO object);

  void objectModified(ObjectTO object);
}
