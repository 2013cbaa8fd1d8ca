/*
 * Moves an IStructuredSelection through the SWT clipboard or drag and drop without serialising it.
 * javaToNative keeps the selection in the singleton and writes only a decimal nanoTime token.
 * nativeToJava returns the kept selection only if the bytes read back equal the current token.
 */
package de.vw.exam.client.utilities.util.listener;

import java.nio.charset.StandardCharsets;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Clipboard transfer of EXAM elements inside this client process: the {@link IStructuredSelection} stays in
 * memory; the system clipboard carries only a token that identifies it.
 */
public final class ExamTransfer extends ByteArrayTransfer {

  /**
   * The process id in the type name gives each client process its own registered type.
   */
  private static final String TYPE_NAME = "exam-element-transfer-" + ProcessHandle.current().pid();

  private static final int TYPE_ID = registerType(TYPE_NAME);

  private static final ExamTransfer INSTANCE = new ExamTransfer();

  private IStructuredSelection selection;

  private long token;

  private ExamTransfer() {
  }

  /** Returns the singleton. */
  public static Transfer getTransfer() {
    return INSTANCE;
  }

  @Override
  protected void javaToNative(Object object, TransferData transferData) {
    if (!(object instanceof IStructuredSelection) || !isSupportedType(transferData)) {
      return;
    }
    selection = (IStructuredSelection) object;
    // Each put makes a new token, so data holding an older token (say 123 after 456 was written)
    // yields null.
    token = System.nanoTime();
    super.javaToNative(Long.toString(token).getBytes(StandardCharsets.US_ASCII), transferData);
  }

  @Override
  protected Object nativeToJava(TransferData transferData) {
    Object bytes = super.nativeToJava(transferData);
    // Unreadable data or a token mismatch gives null instead of a selection.
    if (bytes instanceof byte[] && Long.toString(token).equals(new String((byte[]) bytes, StandardCharsets.US_ASCII))) {
      return selection;
    }
    return null;
  }

  @Override
  protected String[] getTypeNames() {
    return new String[] { TYPE_NAME };
  }

  @Override
  protected int[] getTypeIds() {
    return new int[] { TYPE_ID };
  }

  @Override
  protected boolean validate(Object object) {
    return object instanceof IStructuredSelection;
  }
}
