// Stand-in for the library interface that BaseConstraintLayout implements.
package viewsupport;

public interface LayoutHost {
}
