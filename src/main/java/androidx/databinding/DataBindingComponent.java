package androidx.databinding;

/**
 * What the data-binding compiler generates (empty: the app has no instance binding adapters);
 * the runtime library leaves it out.
 */
public interface DataBindingComponent {
}
