/*
 * A mutable holder that a dialog, its listeners and background tasks share (the job of Kotlin's
 * Ref.ObjectRef).
 */
package runtime;

public final class ResultBox implements java.io.Serializable {
    public Object value;
}
