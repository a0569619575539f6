// Stand-in for the data-binding runtime's DataBindingComponent: the holder of instance binding
// adapters. The project's binding adapters are all static methods, so it declares none.
package android.databinding;

public interface DataBindingComponent {
}
