package de.vw.exam.shared.ws1.basetypes.devel;

import static de.vw.exam.shared.ws1.basetypes.ElementKind.*;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/** Sets of element kinds (unmodifiable). */
public final class ElementKindUtil {

  /** No kind. */
  public static final Set<ElementKind> ELEMENT_NONE = Collections.emptySet();

  /** All kinds of model elements. */
  public static final Set<ElementKind> ELEMENT_ALL = of(EnumSet.range(PACKAGE, COMPOSITION));

  /** The kinds shown in the model browser. */
  public static final Set<ElementKind> ELEMENT_ALL_FOR_BROWSER = of(EnumSet.complementOf(
      EnumSet.of(ARTIFICIAL_OPERATION, ARGUMENT, ACTIVITY_DIAGRAM, USER, USER_GROUP, USER_CIRCLE, MODEL_CONFIGURATION,
          RELEASE_CONFIGURATION)));

  /** The package-like kinds, which are treated as packages. */
  public static final Set<ElementKind> PACKAGE_VARIANTS = of(EnumSet.of(PACKAGE, TEST_LOGIC, LIBRARY));

  /** The kinds to which stereotypes can be assigned. */
  public static final Set<ElementKind> ELEMENTS_WITH_STEREOTYPEASSIGNMENTS = of(EnumSet.of(PACKAGE, ATTACHMENT, PLACEHOLDER,
      SHORT_NAME, TEST_FLOW, OPERATION, OPERATION_IMPLEMENTATION, MAPPING_CLASS, VARIABLE_MAPPING, EVENT_MAPPING, TEST_GROUP,
      TEST_SUITE, COMPOSITION));

  /** The kinds that own an artificial operation (its changes concern the parent). */
  public static final Set<ElementKind> ELEMENT_WITH_ARTIFICIALOPERATION = of(EnumSet.of(TEST_FLOW));

  private ElementKindUtil() {
  }

  private static Set<ElementKind> of(Set<ElementKind> kinds) {
    return Collections.unmodifiableSet(kinds);
  }
}
