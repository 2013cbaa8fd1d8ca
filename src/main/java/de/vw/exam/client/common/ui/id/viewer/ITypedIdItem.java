package de.vw.exam.client.common.ui.id.viewer;

/** A row of a {@link BaseTypedIdTableViewer} whose cells may contain typed id references. */
public interface ITypedIdItem {

  /** The row's element. */
  Object getData();

  /** The model entity the row shows (the row element itself here). */
  Object getEntityFromData();
}
