package de.vw.exam.client.utilities.util.listener;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/**
 * Told when the user changes the kind of an element that is being created (e.g. the type of a new model domain).
 */
public interface ITypeListener {

  void typeChanged(ElementKind newType);
}
