// Stand-in for javax.inject's Provider under its short name (no registry serves this name).
package javax.a;

public interface a_2<T> extends javax.inject.Provider<T> {
}
