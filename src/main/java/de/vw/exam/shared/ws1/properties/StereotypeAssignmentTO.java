/*
 * One assigned stereotype: a StereoTO plus a list of TagValueTO, each pointing to its TagDefTO.
 * The assignment has its own writable flag and each TagValueTO carries another, so editability can
 * differ per tag.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ecore.data.ExamEObject;
import org.eclipse.emf.common.util.EList;

/** A stereotype assigned to an element, with its tag values. */
public class StereotypeAssignmentTO extends ExamEObject {

  public StereoTO getStereotype() {
    return (StereoTO) get("stereotype");
  }

  public void setStereotype(StereoTO value) {
    set("stereotype", value);
  }

  public EList<TagValueTO> getValues() {
    return list("values");
  }

  public boolean isWritable() {
    return bool("writable");
  }

  public void setWritable(boolean value) {
    set("writable", value);
  }
}
