package de.vw.exam.client.utilities.util.datatypes;

/**
 * A range of a text: start offset and length.
 */
public class TextSegment {

  private final int offset;
  private final int length;

  public TextSegment(int offset, int length) {
    this.offset = offset;
    this.length = length;
  }

  public int getOffset() {
    return offset;
  }

  public int getLength() {
    return length;
  }
}
