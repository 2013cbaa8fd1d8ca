package de.vw.exam.shared.ws1.generator.devel;

import java.util.List;

import de.vw.exam.shared.ecore.data.ExamEnum;

/** The scopes of the generator status; the literal is the name of a GCScopedGeneratorStatusTO. */
public enum GeneratorStatusScope implements ExamEnum {
  MODEL("Model"), MODEL_CONFIG("ModelConfig"), USER("User");

  /** All literals; a scope's value is its index here. */
  public static final List<GeneratorStatusScope> VALUES = List.of(values());

  private final String literal;

  GeneratorStatusScope(String literal) {
    this.literal = literal;
  }

  /** The scope with the given literal (or name), or null. */
  public static GeneratorStatusScope get(String literal) {
    for (GeneratorStatusScope s : VALUES) {
      if (s.literal.equals(literal) || s.name().equals(literal)) {
        return s;
      }
    }
    return null;
  }

  @Override
  public String getLiteral() {
    return literal;
  }

  @Override
  public String toString() {
    return literal;
  }
}
