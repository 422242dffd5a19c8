package androidx.databinding;

/** Stands in for the interface the data-binding compiler generates; the app's bindings are hand-written. */
public interface DataBindingComponent {
}
