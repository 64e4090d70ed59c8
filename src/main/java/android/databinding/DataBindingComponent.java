package android.databinding;

/**
 * generated; this app has no binding adapters of its own, so it has no members
 */
public interface DataBindingComponent {
}
