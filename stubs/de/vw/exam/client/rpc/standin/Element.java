// Stand-in for the EXAM server: one model element as the in-memory server stores it.
package de.vw.exam.client.rpc.standin;

import de.vw.exam.shared.ws1.basetypes.Confidentiality;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.StereotypeViewDataTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A model element of the stand-in's element tree, with everything the properties TOs show of it. Only the
 * stand-in touches it, under the lock of its {@link ExamServerStandIn}.
 */
final class Element {

  String id;
  final ElementKind kind;
  /** The name as the client sent it (a private copy). */
  NameTO name;
  Element parent;
  final List<Element> children = new ArrayList<>();
  /** System elements (the model root) cannot be changed. */
  boolean system;

  String uuid;
  Date lastWriteDate = new Date();
  String lastWriteBy = "";
  Confidentiality confidentiality = Confidentiality.INTERNAL;
  boolean deprecated;
  String replacementText = "";
  /** The user holding the lock, or null. */
  String lockedBy;

  String description = "";
  String beschreibung = "";
  String history = "";

  /** Stereotype assignments of this element, in order. */
  final List<Assignment> assignments = new ArrayList<>();
  String iconStereotypeId;

  /** Package and model domain. */
  String syncId = "";
  /** Attachment. */
  String fileType = "";
  byte[] content = new byte[0];

  /** Stereotype. */
  StereotypeViewDataTO viewData;
  final Set<ElementKind> applicableTo = EnumSet.noneOf(ElementKind.class);

  /** Tag definition. */
  String stereotypeId;
  TagDefType tagDefType = TagDefType.STRING;
  String defaultValue = "";
  final List<String> enumLiterals = new ArrayList<>();
  final Set<ElementKind> allowedReferences = EnumSet.noneOf(ElementKind.class);

  /** Model domain. */
  final List<Right> rights = new ArrayList<>();
  final List<String> userCircles = new ArrayList<>();
  final List<String> usedModelDomains = new ArrayList<>();

  Element(String id, ElementKind kind, NameTO name) {
    this.id = id;
    this.kind = kind;
    this.name = name;
  }

  String displayName() {
    return name == null ? "" : name.getDisplayText();
  }

  /** The names from the topmost package below the root down to this element, joined by '/'. */
  String fullName() {
    if (parent == null) {
      return displayName();
    }
    String above = parent.parent == null ? "" : parent.fullName() + "/";
    return above + displayName();
  }

  boolean isContainer() {
    return kind == ElementKind.PACKAGE || kind == ElementKind.TEST_LOGIC || kind == ElementKind.LIBRARY;
  }

  boolean isInside(Element other) {
    for (Element e = this; e != null; e = e.parent) {
      if (e == other) {
        return true;
      }
    }
    return false;
  }

  /** One stereotype assigned to an element, with the tag values set for it (by tag definition id). */
  static final class Assignment {
    String stereotypeId;
    boolean writable = true;
    final Map<String, String> values = new LinkedHashMap<>();

    Assignment(String stereotypeId) {
      this.stereotypeId = stereotypeId;
    }
  }

  /** The rights of one user, group or circle on a model domain. */
  static final class Right {
    String subjectId;
    boolean view;
    boolean read;
    boolean write;
    boolean manage;
  }
}
