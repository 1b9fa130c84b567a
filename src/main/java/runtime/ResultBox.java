/*
 * A mutable holder that a dialog, its listeners and background tasks share (Kotlin's Ref.ObjectRef
 * as the shrunk code used it).
 */
package runtime;

public final class ResultBox implements java.io.Serializable {
    public Object value;
}
