/*
 * Property filter typed on ModelElementTO that names PROPERTIES_GENERAL as its functional right.
 * Through additionalSelect it also accepts six specific transfer-object classes, each paired with
 * its own element kind.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.composition.CPComposedCallTO;
import de.vw.exam.shared.ws1.evtmapping.EMMappedEventTO;
import de.vw.exam.shared.ws1.testcampaign.TPCalledSuiteTO;
import de.vw.exam.shared.ws1.testgroup.TGExecutionElementTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;
import de.vw.exam.shared.ws1.varmapping.VMMappingClassTO;
import de.vw.exam.shared.ws1.varmapping.VMMappingTO;

/**
 * Filter for ModelElementTO-properties with the exception that there are own filters defined for all elements.
 */
public class AllObjectsFilter extends BasePropertyFilterTyped<ModelElementTO> {

  /*
   * (non-Javadoc)
   * 
   * @see de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped#getFunctionalRight()
   */
  @Override
  protected FunctionalRight getFunctionalRight() {
    return FunctionalRight.PROPERTIES_GENERAL;
  }

  /**
   * Filters for elements of type ModelElementTO.
   * @see de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped
   */
  public AllObjectsFilter() {
    super(ModelElementTO.class, null);
  }

  @Override
  protected boolean additionalSelect(Object toTest) {
    // The six checks run in a fixed order, and each later check runs only while retVal is still
    // false. The first match ends the search, and no later select call is made.
    boolean retVal = select(toTest, VMMappingClassTO.class, ElementKind.MAPPING_CLASS);
    if (!retVal) {
      retVal = select(toTest, VMMappingTO.class, ElementKind.VARIABLE_MAPPING);
    }
    if (!retVal) {
      retVal = select(toTest, EMMappedEventTO.class, ElementKind.EVENT_MAPPING);
    }
    if (!retVal) {
      retVal = select(toTest, TGExecutionElementTO.class, ElementKind.TEST_GROUP);
    }
    if (!retVal) {
      retVal = select(toTest, TPCalledSuiteTO.class, ElementKind.TEST_SUITE);
    }
    if (!retVal) {
      retVal = select(toTest, CPComposedCallTO.class, ElementKind.COMPOSITION);
    }
    return retVal;
  }

}
